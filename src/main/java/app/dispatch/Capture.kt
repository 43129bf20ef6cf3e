/*
 * Holds the plain types that one capture shares: its request id and failure, the user's callback,
 * the pending future, the processor's executor and callback, and the registry of live sessions. A
 * CaptureSession ties these together, and ProcessorTask reads the processor's callback when it
 * runs.
 */
package app.dispatch

import camera.ImageAcquireException

import core.ImageProxy

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A capture request that failed, and why. */
class CaptureError(val requestId: Int, val error: ImageAcquireException)

class CaptureRequestInfo(val requestId: Int)

/** The user's callback of one capture: the in-memory image, or the saved photo's view, promise and files. */
interface CaptureCallback {
    val view: Any?
    val promise: Any?
    val file: Any?
    val fallbackPath: Any?

    fun onCaptured(image: ImageProxy)
}

class CaptureTask(val session: CaptureSession)

/** The capture in flight; its future is done once the image is captured. */
class PendingCapture(val future: Future<*>)

/** The processor side of a capture: its thread and the single user callback. */
class ProcessorOutput(val executor: Executor) {
    /**
     * Null until set; the saving path of ProcessorTask dereferences it with !!, so it must be set
     * before a bitmap result is processed.
     */
    var callback: CaptureCallback? = null
}

class SessionRegistry {
    /**
     * A LinkedHashSet keeps sessions in registration order and holds each one at most once.
     */
    val sessions: MutableCollection<CaptureSession> = LinkedHashSet()
}
