/*
 * Listeners that run when a surface result arrives: one tears down an input and lowers the
 * session's frame count, and the other completes a future with the result.
 */
package processing

import android.graphics.SurfaceTexture
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer

import camera.SurfaceRequest
import camera.SurfaceResultListener

/** Ends an input once its surface is done: frees the texture and surface, forgets the request. */
class FrameListener(
    private val session: RenderSession,
    private val output: SurfaceRequest,
    private val texture: SurfaceTexture,
    private val surface: Surface,
) : SurfaceResultListener {
    override fun onResult(result: Any?) {
        output.unbind()
        // The listener is detached before release so that the released texture delivers no further
        // frames to the processor.
        texture.setOnFrameAvailableListener(null)
        texture.release()
        surface.release()
        session.frameCount--
    }
}

class SurfaceResultCallback(private val completer: Completer<Any?>, kind: Int) : SurfaceResultListener {
    override fun onResult(result: Any?) {
        completer.set(result)
    }
}
