/*
 * A value type for a send destination; two contexts are equal when the backend, the priority and
 * the extras bytes all match.
 */
package runtime

import datatransport.Priority

import transport.ContextBuilder

/** Where and how an event is sent: the backend, the priority and the backend's extras. */
class TransportContext(val backendName: String, val priority: Priority, val extras: ByteArray?) {

    override fun equals(other: Any?): Boolean =
        other is TransportContext && backendName == other.backendName && priority == other.priority &&
            extras.contentEquals(other.extras)

    override fun hashCode(): Int = (backendName.hashCode() * 31 + priority.hashCode()) * 31 + extras.contentHashCode()

    companion object {
        @JvmStatic
        fun builder(): ContextBuilder = ContextBuilder()
    }
}
