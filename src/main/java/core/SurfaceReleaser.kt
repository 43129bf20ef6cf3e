/*
 * Wraps closing a render surface as a Runnable that can be posted to an executor.
 */
package core

import processing.RenderSurface

class SurfaceReleaser(private val surface: RenderSurface) : Runnable {
    override fun run() = surface.close()
}
