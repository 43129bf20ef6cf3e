/*
 * Turns raw orientation readings into quarter turns and pushes them to the camera view.
 */
package cameraview

import android.content.Context
import android.view.OrientationEventListener

/** Rounds the device orientation to a quarter turn and applies it to the view. */
class OrientationListener(private val view: CameraView, context: Context) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Adding 45 rounds to the nearest quarter turn, and % 4 folds 360 back to 0: 100 gives 90,
        // 314 gives 270 and 350 gives 0.
        view.orientation = (orientation + 45) / 90 % 4 * 90
        view.refresh()
    }
}
