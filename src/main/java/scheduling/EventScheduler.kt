/*
 * Holders for scheduling and uploading: a String-keyed backend map, an untyped guard, a logger
 * named after the class, and two event stores.
 */
package scheduling

import backends.CctBackend

import java.util.logging.Logger

import persistence.SQLiteEventStore

/** Schedules records onto the backends of [registry], storing them through [guard], a LocalEventStore. */
class EventScheduler(val registry: Map<String, CctBackend>, val guard: Any?) {

    companion object {
        @JvmField
        val LOGGER: Logger = Logger.getLogger(EventScheduler::class.java.name)
    }
}

/** Uploads from [eventStore] and records dropped events in [clientHealthStore]. */
class Uploader(val eventStore: SQLiteEventStore, val clientHealthStore: SQLiteEventStore)
