/*
 * Writes an empty message under the given tag, at info or at debug level.
 */
package logging

import android.util.Log

object DebugLog {
    fun log(tag: String) {
        Log.i(tag, "")
    }

    fun debug(tag: String) {
        Log.d(tag, "")
    }
}
