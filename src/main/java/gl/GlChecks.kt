/*
 * Renderer state checks that throw IllegalStateException when the set-up flag or the calling
 * thread is not the expected one.
 */
package gl

import java.util.concurrent.atomic.AtomicBoolean

object GlChecks {
    fun checkInitialized(initialized: AtomicBoolean, expected: Boolean) {
        check(initialized.get() == expected) {
            if (expected) "The renderer is not set up." else "The renderer is already set up."
        }
    }

    fun checkGlThread(thread: Thread?) {
        // A null thread, as before setup, never matches the current thread, so the check fails.
        check(Thread.currentThread() === thread) { "Not on the GL thread." }
    }
}
