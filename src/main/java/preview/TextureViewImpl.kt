/*
 * Holds a TextureView preview's surface request and at most one completer that waits for the next
 * frame.
 */
package preview

import androidx.concurrent.futures.CallbackToFutureAdapter

import camera.SurfaceRequest

import java.util.concurrent.atomic.AtomicReference

/** A TextureView preview: the request it renders for, and who waits for its next frame. */
class TextureViewImpl {
    lateinit var surfaceRequest: SurfaceRequest
    val nextFrameCompleter = AtomicReference<CallbackToFutureAdapter.Completer<Any?>?>()

    /** Called when the texture shows a new frame; resolves the waiting completer once. */
    fun onFrameDrawn() {
        // getAndSet(null) lets only one caller take the completer, so it completes at most once;
        // when nobody is waiting, nothing happens.
        nextFrameCompleter.getAndSet(null)?.set(null)
    }
}
