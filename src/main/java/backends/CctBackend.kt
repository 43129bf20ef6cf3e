/*
 * Stamps a backend's fixed metadata onto event records by rebuilding them.
 */
package backends

import events.EventRecord

/** A registered upload backend, which adds its own [metadata] to every record it schedules. */
class CctBackend(private val metadata: Map<String, String>) {

    fun decorate(record: EventRecord?): EventRecord {
        val builder = record!!.toBuilder()
        // Backend keys overwrite the record's: {a=1} with a backend map of {a=2, b=3} gives {a=2,
        // b=3}, and the original record is unchanged.
        for ((key, value) in metadata) {
            builder.addMetadata(key, value)
        }
        return builder.build()
    }
}
