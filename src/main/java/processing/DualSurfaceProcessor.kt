/*
 * A two-input GL processor with guard type 6; its renderer holds texture names 1 to 3, and both
 * input textures start null.
 */
package processing

import android.graphics.SurfaceTexture

import gl.DualGlRenderer

/** The two-input processor: composites a primary and a secondary input into its outputs. */
class DualSurfaceProcessor : GlProcessor(6) {
    override val renderer = DualGlRenderer()

    /** The input surfaces in use. */
    var count = 0
    var primaryTexture: SurfaceTexture? = null
    var secondaryTexture: SurfaceTexture? = null

    /** Compositing is GPU work, which the stand-in renderer skips. */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {}
}
