/*
 * Cleans up one recording input when its surface result arrives.
 */
package compositing

import android.graphics.SurfaceTexture
import android.view.Surface

import camera.SurfaceResultListener

typealias RecordingSession = processing.DualSurfaceProcessor

/** Ends a recording input once its surface is done: frees its texture and surface. */
class TextureListener(
    private val session: RecordingSession,
    private val texture: SurfaceTexture,
    private val surface: Surface,
) : SurfaceResultListener {
    override fun onResult(result: Any?) {
        // The frame listener is cleared before release, so no frame callback reaches a released
        // texture; the count drops only after both are freed.
        texture.setOnFrameAvailableListener(null)
        texture.release()
        surface.release()
        session.count--
    }
}
