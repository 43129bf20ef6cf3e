/*
 * Output surfaces that report their closing to a listener through an executor; one variant also
 * completes a future on close, and another only keeps a completer.
 */
package processing

import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer

import camera.SurfaceResultListener

import java.util.concurrent.Executor

/** An output surface to render into; [close] sends the close event to its listener. */
open class RenderSurface(private val surface: Surface) {
    private var closeListener: Runnable? = null

    fun attach(executor: Executor, listener: SurfaceResultListener): Surface {
        // A second attach replaces the previous listener.
        closeListener = Runnable { executor.execute { listener.onResult(surface) } }
        return surface
    }

    open fun close() {
        closeListener?.run()
        // Cleared so that a repeated close, or a close before any attach, sends nothing.
        closeListener = null
    }
}

/** An output whose close future (CallbackAdapter kind 8) completes when it is closed. */
class SurfaceOutputImpl(surface: Surface) : RenderSurface(surface) {
    var closeCompleter: Completer<Any?>? = null

    override fun close() {
        super.close()
        // Runs after the listener has been scheduled; on a repeated close the completer is set
        // again, and the adapter ignores that.
        closeCompleter?.set(null)
    }
}

/** A surface set later; CallbackAdapter kind 7 keeps its future's completer here. */
class SettableSurface {
    var futureCompleter: Completer<Any?>? = null
}
