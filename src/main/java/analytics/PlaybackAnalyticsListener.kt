/*
 * Defines the time stamp of an analytics event and the listener that receives each kind of player
 * event. Every callback has an empty default body, so an implementation overrides only the events
 * it needs. Every callback except onEvents takes the event's EventTime first.
 */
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
    fun onPlayerCommands(time: EventTime, commands: PlayerCommands) {}
    fun onAudioSettings(time: EventTime, settings: AudioSettings) {}
    fun onPlayerStatus(time: EventTime, status: PlayerStatus) {}
    fun onTrackChange(time: EventTime, change: TrackChange) {}
    fun onPlayerSnapshot(time: EventTime, snapshot: PlayerSnapshot) {}
    fun onDecoderCounters(time: EventTime, counters: e_2) {}
    fun onVideoDimensions(time: EventTime, dimensions: VideoDimensions) {}
    fun onError(time: EventTime, error: Exception) {}
    fun onRenderedFirstFrame(time: EventTime, output: Any?) {}
    /**
     * The format and reuse values may both be null; FormatEventNotifier passes them through as it
     * received them.
     */
    fun onVideoInputFormatChanged(time: EventTime, format: TrackFormat?, reuse: f_2?) {}
    fun onAudioInputFormatChanged(time: EventTime, format: TrackFormat?, reuse: f_2?) {}
}
