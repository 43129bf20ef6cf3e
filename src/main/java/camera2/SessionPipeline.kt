/*
 * Tracks whether a capture session pipeline has been prepared and hands out the future for
 * starting it.
 */
package camera2

import concurrent.ListenableFuture
import concurrent.SettableResult

import futures.ImmediateFuture

/** A capture session pipeline; [started] is completed once the camera device runs the session. */
class SessionPipeline {
    var prepared = false
        private set
    /**
     * After prepare, every start returns this same future; before prepare, each start returns a
     * new, already failed future.
     */
    val started = SettableResult()

    fun prepare() {
        prepared = true
    }

    /** The future of the running session; it fails when the pipeline was not prepared. */
    fun start(): ListenableFuture =
        if (prepared) started else ImmediateFuture(IllegalStateException("The pipeline is not prepared"), 1)
}
