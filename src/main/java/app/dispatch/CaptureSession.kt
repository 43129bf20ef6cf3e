/*
 * Registers a capture session with a shared registry as soon as it is constructed. On release, it
 * marks itself closed and posts a task carrying the registry and itself to the main looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper

/** One capture, registered in [registry] until it is released. */
class CaptureSession(
    private val registry: SessionRegistry,
    val pending: PendingCapture,
    val processor: ProcessorOutput,
) {
    var closed = false
        private set

    init {
        registry.sessions.add(this)
    }

    /** Ends the session after its final result; it leaves the registry on the main thread. */
    fun release() {
        // closed is set first, so it is already true on the calling thread before the posted task
        // runs.
        closed = true
        Handler(Looper.getMainLooper()).post(TaskRunnable(4, registry, this))
    }
}
