/*
 * Builds snapshot futures. Each request becomes a PendingSurface posted to the processor as a
 * TaskRunnable of type 16, and SurfaceProcessorImpl.onFrameAvailable completes the ones in its
 * pendingSurfaces list.
 */
package processing

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver

import app.dispatch.TaskRunnable

/** A snapshot waiting for the next frame; [completer] completes once it is taken. */
class PendingSurface(val jpegQuality: Int, val rotationDegrees: Int, val completer: Completer<Any?>)

/** Queues a snapshot on the processor's GL thread; a released processor fails it. */
class SnapshotResolver(
    private val processor: SurfaceProcessorImpl,
    private val jpegQuality: Int,
    private val rotationDegrees: Int,
) : Resolver<Any?> {
    override fun attachCompleter(completer: Completer<Any?>): Any? {
        val pending = PendingSurface(jpegQuality, rotationDegrees, completer)
        processor.executeSafely(TaskRunnable(16, processor, pending)) {
            // Runs when the GL thread refuses the task, so the snapshot fails instead of staying
            // pending.
            completer.setException(Exception("Failed to take snapshot: the processor is released."))
        }
        // CallbackToFutureAdapter uses this string to label the future in its toString.
        return "SurfaceProcessorImpl#snapshot"
    }
}
