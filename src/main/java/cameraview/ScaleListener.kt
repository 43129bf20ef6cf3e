/*
 * Applies pinch gestures to the camera view's zoom.
 */
package cameraview

import android.view.ScaleGestureDetector

/** A pinch zooms the view, never below 1x. */
class ScaleListener(private val view: CameraView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Scale factors multiply: zoom 1.5 with factor 0.5 gives 0.75, which is clamped to 1.
        view.zoom = (view.zoom * detector.scaleFactor).coerceAtLeast(1f)
        view.refresh()
        return true
    }
}
