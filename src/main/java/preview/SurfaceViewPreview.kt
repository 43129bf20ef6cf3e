/*
 * Creates the surface callback for this preview and registers it on the view's holder during
 * construction.
 */
package preview

import android.view.SurfaceView

/** A SurfaceView preview; its holder reports to [surfaceCallback]. */
class SurfaceViewPreview(val surfaceView: SurfaceView) {
    val surfaceCallback = SurfaceRequestCallback(this)

    init {
        surfaceView.holder.addCallback(surfaceCallback)
    }
}
