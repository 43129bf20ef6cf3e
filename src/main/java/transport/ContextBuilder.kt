/*
 * Assembles a TransportContext. build throws IllegalStateException naming the first field that is
 * unset, checking backend name before priority, while extras may stay null.
 */
package transport

import datatransport.Priority

import runtime.TransportContext

class ContextBuilder {

    private var name: String? = null
    var priority: Priority? = null
    var extras: ByteArray? = null

    fun setBackendName(name: String): ContextBuilder {
        this.name = name
        return this
    }

    fun build(): TransportContext = TransportContext(
        name ?: throw IllegalStateException("Missing required properties: backendName"),
        priority ?: throw IllegalStateException("Missing required properties: priority"),
        extras
    )
}
