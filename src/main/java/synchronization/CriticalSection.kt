/*
 * Declares one unit of work whose execute returns a result of any type.
 */
package synchronization

/** Store work that a guard runs inside one transaction. */
interface CriticalSection {
    fun execute(): Any?
}
