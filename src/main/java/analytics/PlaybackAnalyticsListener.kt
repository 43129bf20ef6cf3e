package analytics

import androidx.media3.exoplayer.B_2
import androidx.media3.exoplayer.e_2
import androidx.media3.exoplayer.f_2

import media.AudioSettings
import media.PlayerCommands
import media.PlayerSnapshot
import media.PlayerStatus
import media.TrackChange
import media.TrackFormat
import media.VideoDimensions

import mediasource.PeriodId

import shared.EventBundle

/** When an event happened: the elapsed realtime, and the window and period it belongs to. */
class EventTime(val realtimeMs: Long, val windowIndex: Int, val periodId: PeriodId?)

interface PlaybackAnalyticsListener {
    fun onEvents(player: B_2, events: EventBundle) {}
    fun onPlayerCommands(t: EventTime, c: PlayerCommands) {}
    fun onAudioSettings(t: EventTime, a: AudioSettings) {}
    fun onPlayerStatus(t: EventTime, s: PlayerStatus) {}
    fun onTrackChange(t: EventTime, c: TrackChange) {}
    fun onPlayerSnapshot(t: EventTime, s: PlayerSnapshot) {}
    fun onDecoderCounters(t: EventTime, c: e_2) {}
    fun onVideoDimensions(t: EventTime, d: VideoDimensions) {}
    fun onError(t: EventTime, e: Exception) {}
    fun onRenderedFirstFrame(t: EventTime, output: Any?) {}
    fun onVideoInputFormatChanged(t: EventTime, f: TrackFormat?, r: f_2?) {}
    fun onAudioInputFormatChanged(t: EventTime, f: TrackFormat?, r: f_2?) {}
}
