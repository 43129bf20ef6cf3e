/*
 * Stamps player and DRM events with an EventTime and fans them out to PlaybackAnalyticsListener
 * instances through a media3 ListenerSet. Each event goes through sendEvent, which first records
 * its time under its flag and then hands the event to the set. currentEventTime builds the time
 * from the period tracker's reading period. Setting player rebuilds the set around that player.
 */
package analytics

import android.os.SystemClock
import android.util.SparseArray

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.B_2

import app.dispatch.ActionAdapter

import drm.DrmEventListener

import mediasource.PeriodId

import playback.MediaPeriodQueueTracker

typealias AnalyticsHub = AnalyticsCollector

/** Sends the player's events to its analytics listeners, each with the time it happened. */
class AnalyticsCollector : DrmEventListener {
    private val looper = Util.getCurrentOrMainLooper()
    /**
     * The initial iteration-finished callback does nothing, so until a player is set, nothing runs
     * after a round of events.
     */
    private var listeners = ListenerSet<PlaybackAnalyticsListener>(looper, Clock.DEFAULT) { _, _ -> }

    /** The latest EventTime per event flag. */
    val eventTimes = SparseArray<EventTime>()

    /** Setting a player makes each listener's iteration end with its onEvents. */
    var player: B_2? = null
        set(value) {
            field = value
            // copy carries over the listeners already added, so setting the player after
            // addListener loses none of them.
            listeners = listeners.copy(looper, ActionAdapter(0, this, value))
        }

    var periodTracker: MediaPeriodQueueTracker? = MediaPeriodQueueTracker()

    fun addListener(listener: PlaybackAnalyticsListener) {
        listeners.add(listener)
    }

    /** The time for the current reading period, in its window when the timeline holds it. */
    fun currentEventTime(): EventTime {
        val periodId = periodTracker?.readingPeriod
        val timeline = periodTracker?.timelines?.get(periodId)
        // Without a tracker, a reading period or a timeline for it, the window index stays
        // C.INDEX_UNSET, which is -1.
        val windowIndex = timeline?.getPeriodByUid(periodId!!.uid, Timeline.Period())?.windowIndex ?: C.INDEX_UNSET
        return EventTime(SystemClock.elapsedRealtime(), windowIndex, periodId)
    }

    fun sendEvent(time: EventTime, flag: Int, event: ListenerSet.Event<PlaybackAnalyticsListener>) {
        // The time is stored before the listeners are told, so the table already holds it when
        // they run.
        eventTimes.put(flag, time)
        listeners.sendEvent(flag, event)
    }

    /** A DRM error is reported to the listeners' onError under flag 1024; a null error reports nothing. */
    override fun onDrmError(windowIndex: Int, periodId: PeriodId?, error: Exception?) {
        if (error == null) {
            return
        }
        // This time uses the window and period passed in, not the tracker's reading period that
        // currentEventTime uses.
        val time = EventTime(SystemClock.elapsedRealtime(), windowIndex, periodId)
        sendEvent(time, 1024, ActionAdapter(15, time, error))
    }
}
