/*
 * A single-input GL processor with guard type 2 that completes every waiting snapshot on each
 * frame; RenderSession is another name for it.
 */
package processing

import android.graphics.SurfaceTexture

import gl.GlRenderer

typealias RenderSession = SurfaceProcessorImpl

/** The single-input processor: renders the camera input to its outputs and takes snapshots. */
class SurfaceProcessorImpl : GlProcessor(2) {
    override val renderer = GlRenderer()
    val glRenderer: GlRenderer
        get() = renderer

    /** The input surfaces in use. */
    var frameCount = 0

    /** Snapshots waiting for the next frame. */
    val pendingSurfaces: MutableList<PendingSurface> = ArrayList()

    /** The frame goes to the outputs (GPU work, skipped); the waiting snapshots are taken. */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        if (released) return
        // Each one completes with null. Snapshots added after this wait for the next frame, and a
        // released processor leaves them waiting.
        pendingSurfaces.forEach { it.completer.set(null) }
        pendingSurfaces.clear()
    }
}
