/*
 * Once activated, a step stays active, because the setter is private.
 */
package cameraimpl

/** A step of a session that the pipeline turns on before it starts. */
class SessionStep {
    var active = false
        private set

    fun activate() {
        active = true
    }
}
