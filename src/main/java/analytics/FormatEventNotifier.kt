/*
 * Wraps one input format change as a ListenerSet event, so it can be queued and delivered to every
 * analytics listener.
 */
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

    override fun invoke(listener: PlaybackAnalyticsListener) {
        // Any kind other than 1, not only 0, goes to the audio callback; for example, kind 2 is
        // reported as audio.
        if (kind == 1) {
            listener.onVideoInputFormatChanged(time, format, reuse)
        } else {
            listener.onAudioInputFormatChanged(time, format, reuse)
        }
    }
}
