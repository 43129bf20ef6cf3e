/*
 * Tracks the queued and active period ids and, for each, the latest timeline that contains its
 * uid; findCurrentPeriod picks a queued id by uid.
 */
package playback

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.B_2

import collect.FrozenList

import media.PeriodInfo

import mediasource.PeriodId

/** Tracks the queued media periods and the playing, reading and current ones among them. */
class MediaPeriodQueueTracker {
    var queue: FrozenList? = null
    var playingPeriod: PeriodId? = null
    var readingPeriod: PeriodId? = null
    var currentPeriod: PeriodId? = null
    val period = PeriodInfo()

    /** The latest timeline of each tracked period that it holds. */
    val timelines = HashMap<PeriodId, Timeline>()

    fun updateTimeline(timeline: Timeline) {
        timelines.clear()
        // The is check skips null slots. With queue A, B, playing A, current B and a timeline
        // holding only A's uid, the map ends with just A.
        for (id in queue.orEmpty() + listOf(playingPeriod, readingPeriod, currentPeriod)) {
            if (id is PeriodId && timeline.getIndexOfPeriod(id.uid) != C.INDEX_UNSET) {
                timelines[id] = timeline
            }
        }
    }

    companion object {
        /** The queued period that the player plays now; with an empty queue, the playing one if it matches. */
        @JvmStatic
        fun findCurrentPeriod(player: B_2, queue: FrozenList, playing: PeriodId?, period: PeriodInfo): PeriodId? {
            val timeline = player.M()
            // Passing true fills the uid into the scratch period; an empty timeline gives a null
            // uid, which no queued id's non-null uid matches.
            val uid = if (timeline.isEmpty) null else timeline.getPeriod(player.currentPeriodIndex, period, true).uid
            for (id in queue) {
                if ((id as PeriodId).uid == uid) {
                    return id
                }
            }
            return if (queue.isEmpty() && playing?.uid == uid) playing else null
        }
    }
}
