package analytics

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.f_2

import media.TrackFormat

/** An input format change: kind 1 is video, kind 0 audio. */
class FormatEventNotifier(
    private val time: EventTime,
    private val format: TrackFormat?,
    private val reuse: f_2?,
    private val kind: Int
) : ListenerSet.Event<PlaybackAnalyticsListener> {

    override fun invoke(l: PlaybackAnalyticsListener) {
        if (kind == 1) {
            l.onVideoInputFormatChanged(time, format, reuse)
        } else {
            l.onAudioInputFormatChanged(time, format, reuse)
        }
    }
}
