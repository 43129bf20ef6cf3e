/*
 * Holds one event's payload and metadata, and can turn it back into a builder.
 */
package events

import camera2.RecordBuilder

typealias TransportTarget = runtime.TransportContext

/** One event: its payload and its metadata. */
class EventRecord(val payload: ByteArray, val metadata: Map<String, String>) {

    /**
     * The builder copies the metadata, so edits made through it leave this record unchanged.
     */
    fun toBuilder(): RecordBuilder = RecordBuilder(payload, metadata)
}
