/*
 * Serves two uses through one private constructor. It holds a copy of the event times for a set of
 * flags, or it acts as an ImageReaderProxy that forwards acquireLatestImage to a wrapped reader
 * and gives null when none is wrapped.
 */
package shared

import analytics.EventTime

import android.util.SparseArray

import cameraimpl.ImageReaderProxy

import core.ImageProxy

import media.EventFlags

/**
 * The events of one listener iteration with their times; or a reader that wraps [reader] and
 * hands on its images.
 */
class EventBundle private constructor(
    val flags: EventFlags?,
    val eventTimes: SparseArray<EventTime>,
    private val reader: ImageReaderProxy?
) : ImageReaderProxy {

    /** Keeps the event time of each flag in [flags]. */
    constructor(flags: EventFlags, eventTimes: SparseArray<EventTime>) : this(flags, SparseArray<EventTime>(), null) {
        for (i in 0 until flags.size()) {
            // Only flagged keys are copied; a flag with no time in the source map is stored as
            // null.
            this.eventTimes.put(flags.get(i), eventTimes.get(flags.get(i)))
        }
    }

    constructor(reader: ImageReaderProxy) : this(null, SparseArray<EventTime>(), reader)

    override fun acquireLatestImage(): ImageProxy? = reader?.acquireLatestImage()
}
