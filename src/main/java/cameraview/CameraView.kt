/*
 * Places a preview view inside a frame and applies zoom and device orientation to it whenever
 * refresh runs. The pinch and orientation listeners update those fields and then call refresh.
 */
package cameraview

import android.view.View
import android.widget.FrameLayout

import com.facebook.react.bridge.ReactContext

import provider.CameraFrame

/** The camera's React view: a preview ([touchTarget]) that follows the pinch zoom and device orientation. */
class CameraView(val reactContext: ReactContext) : FrameLayout(reactContext) {
    var frames: CameraFrame? = null
    /**
     * Must be assigned before it is read; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orientationListener: OrientationListener
    val touchTarget = View(reactContext)
    var zoom = 1f

    /** The device orientation in degrees, a multiple of 90. */
    var orientation = 0

    init {
        addView(touchTarget)
    }

    /** Re-applies the zoom and orientation to the preview once the source is set. */
    fun refresh() {
        // Until frames is set, zoom and orientation changes are stored but not applied.
        if (frames == null) {
            return
        }
        touchTarget.scaleX = zoom
        touchTarget.scaleY = zoom
        // The negative angle turns the preview back against the device's rotation: orientation 90
        // gives rotation -90.
        touchTarget.rotation = -orientation.toFloat()
    }
}
