/*
 * Gives camera code a main-thread assertion and a warning logger.
 */
package camerautil

import android.os.Looper
import android.util.Log

object CameraUtils {
    fun checkMainThread() {
        // A thread without a looper also fails this check, because myLooper is then null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Not in application's main thread")
        }
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
