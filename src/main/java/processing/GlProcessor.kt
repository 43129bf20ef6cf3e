/*
 * Runs processor work on its own HandlerThread, started at construction. executeSafely queues work
 * there wrapped in a DispatchRunnable and falls back when the thread refuses it; release marks the
 * processor and lets the thread drain its queue.
 */
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import gl.GlRenderer

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

import screens.DispatchRunnable

/**
 * What both processors share: the GL thread and its executor, the output surfaces and release.
 * [guardType] is the DispatchRunnable type that checks [released] on the GL thread.
 */
abstract class GlProcessor(private val guardType: Int) : SurfaceTexture.OnFrameAvailableListener {
    private val thread = HandlerThread("GL Thread").apply { start() }
    val handler = Handler(thread.looper)

    /** Runs work on the GL thread; refuses it once the thread has quit. */
    val scope = Executor { if (!handler.post(it)) throw RejectedExecutionException("The GL thread has quit.") }
    /**
     * Maps each render surface to its Surface; SurfaceListener removes an entry when its output
     * closes.
     */
    val surfaces: MutableMap<RenderSurface, Surface> = HashMap()
    abstract val renderer: GlRenderer

    @Volatile
    var released = false
        private set

    /** Runs [task] on the GL thread, or [onFailure] once the processor is released. */
    fun executeSafely(task: Runnable, onFailure: Runnable) {
        try {
            scope.execute(DispatchRunnable(this, onFailure, task, guardType))
        } catch (e: RejectedExecutionException) {
            // On this path, onFailure runs on the calling thread, not on the GL thread.
            onFailure.run()
        }
    }

    /** Work queued from now on runs its fallback; the GL thread quits once its queue is empty. */
    fun release() {
        // Set before quitting so that tasks still in the queue see released as true; Volatile
        // makes the write visible to the GL thread.
        released = true
        thread.quitSafely()
    }
}
