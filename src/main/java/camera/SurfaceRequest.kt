/*
 * Models one request for a surface. A provider hands a surface over with provideSurface or attach,
 * and that call's listener runs with the request's result once completer completes the future.
 * Surface info flows the other way: each non-null value set on info is pushed to the sink that
 * bind installed, on that listener's executor.
 */
package camera

import android.util.Size
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.k_2

import java.util.concurrent.Executor

typealias SurfaceRequestInfo = SurfaceRequest

/**
 * A camera's request for a surface of [size]. The request ends when [completer] completes; the
 * listener of a provided surface then gets the completed value.
 */
class SurfaceRequest(val size: Size, val camera: CamCaps, val isPrimary: Boolean) {
    lateinit var completer: k_2
        private set
    /**
     * getFuture runs this block at once, so completer is set before the constructor returns; the
     * returned string only labels the future.
     */
    private val done = CallbackToFutureAdapter.getFuture<Any?> {
        completer = k_2(it)
        "SurfaceRequest"
    }
    private var infoSink: ((SurfaceInfo) -> Unit)? = null

    val resolution: Size
        get() = size

    /** The surface handed over; null before that, or once none will be. */
    var surface: Surface? = null
        private set

    /** The latest surface info from the camera; each one goes to the bound listener. */
    var info: SurfaceInfo? = null
        set(value) {
            field = value
            if (value != null) infoSink?.invoke(value)
        }

    fun provideSurface(surface: Surface, executor: Executor, listener: SurfaceResultListener) {
        this.surface = surface
        // Each call adds another listener, so providing twice keeps both; if the future is already
        // done, the listener is dispatched to executor right away.
        done.addListener({ listener.onResult(done.get()) }, executor)
    }

    fun attach(surface: Surface, executor: Executor, listener: SurfaceResultListener) = provideSurface(surface, executor, listener)

    /** Sends each surface info, the current one first if known, to [listener] on [executor]. */
    fun bind(executor: Executor, listener: SurfaceInfoListener) {
        val sink = { surfaceInfo: SurfaceInfo -> executor.execute { listener.onSurfaceInfo(surfaceInfo) } }
        infoSink = sink
        // A bind after info is already set delivers that value at once; a later bind replaces the
        // earlier sink.
        info?.let(sink)
    }

    fun unbind() {
        infoSink = null
    }

    fun markNoSurface() {
        surface = null
    }
}
