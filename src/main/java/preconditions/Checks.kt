/*
 * Throws IllegalStateException with the message when the condition is false; the message is built
 * before the check, even when it passes.
 */
package preconditions

object Checks {
    fun checkState(condition: Boolean, message: String) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
