/*
 * Requests picture-in-picture with default parameters each time it runs.
 */
package video

import android.app.Activity
import android.app.PictureInPictureParams

/** Enters picture-in-picture when the user leaves. */
class LeaveHintRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }
}
