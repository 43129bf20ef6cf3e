// Stand-in for the obfuscated media3 player and the small types its renderers and listeners pass around.
package androidx.media3.exoplayer

import analytics.AnalyticsCollector
import analytics.AnalyticsHub

import androidx.media3.common.Timeline

import media.TrackFormat

/** The player; building it binds it to its analytics collector [r]. */
class B_2(val r: AnalyticsCollector) {
    @JvmField
    var O: TrackFormat? = null

    /** The timeline it plays, and the index of the current period in it. */
    var timeline: Timeline = Timeline.EMPTY
    var currentPeriodIndex = 0

    init {
        r.player = this
    }

    fun M(): Timeline = timeline
}

/** Holds the analytics hub of a player. */
class O_2(@JvmField val c: AnalyticsHub)

/** Decoder counters. */
class e_2

/** A decoder reuse evaluation. */
class f_2

/** A renderer's player component. */
class y_2(@JvmField val x: B_2)
