/*
 * Holds the listener of the current screen flash and a scheduler for timing it.
 */
package camera2

import java.util.concurrent.ScheduledExecutorService

/** Lights the screen for a capture; [scheduler] times the wait for the lit screen. */
class ScreenFlashControl(val scheduler: ScheduledExecutorService) {
    /** The listener of the flash being shown, told by the screen once it is lit. */
    @Volatile
    var flashListener: Any? = null
        private set

    /**
     * apply replaces the listener; because the field is volatile, another thread that reads it
     * sees the latest one.
     */
    fun apply(listener: Any?) {
        flashListener = listener
    }
}
