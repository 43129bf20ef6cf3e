/*
 * A listener that drops a render surface from its processor's map and, only when a mapping
 * existed, removes that Surface from the renderer's outputs.
 */
package listeners

import camera.SurfaceResultListener

import processing.GlProcessor
import processing.RenderSurface

/** Drops a closed output from its processor (kind 1 single, 2 dual) and from the renderer. */
class SurfaceListener(kind: Int, private val session: Any, private val surface: RenderSurface) : SurfaceResultListener {
    override fun onResult(result: Any?) {
        val processor = session as GlProcessor
        processor.surfaces.remove(surface)?.let { processor.renderer.outputSurfaces.remove(it) }
    }
}
