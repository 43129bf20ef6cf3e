/*
 * Value types for the store: a database callback, a metadata name and value, a stored event with
 * its id, and a load batch size.
 */
package persistence

import events.EventRecord

import runtime.TransportContext

interface DatabaseFunction {
    fun applyTo(db: Any?): Any?
}

/** One event_metadata row. */
class EventMetadata(val key: String, val value: String)

class PersistedEvent(val id: Long, val context: TransportContext, val event: EventRecord)

class StoreConfig(val loadBatchSize: Int)
