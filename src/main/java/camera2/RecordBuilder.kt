/*
 * Builds event records from a payload and metadata that can still be extended.
 */
package camera2

import events.EventRecord

class RecordBuilder(private val payload: ByteArray, metadata: Map<String, String>) {

    private val metadata = HashMap(metadata)

    fun addMetadata(key: String, value: String): RecordBuilder {
        metadata[key] = value
        return this
    }

    /**
     * The metadata is copied at build, so later addMetadata calls leave records already built
     * unchanged; the payload array is shared with them.
     */
    fun build(): EventRecord = EventRecord(payload, HashMap(metadata))
}
