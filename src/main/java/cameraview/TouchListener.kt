/*
 * Routes every touch on the view to a scale gesture detector.
 */
package cameraview

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/** Feeds the view's touches to its pinch detector. */
class TouchListener(private val detector: ScaleGestureDetector, view: CameraView) : View.OnTouchListener {
    /**
     * The detector's return value decides whether the touch counts as consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
