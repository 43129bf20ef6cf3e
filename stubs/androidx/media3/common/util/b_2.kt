// Stand-in for an obfuscated media3 utility: a warning log and a state check.
package androidx.media3.common.util

import android.util.Log

object b_2 {
    fun F(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun i(expr: Boolean) = Assertions.checkState(expr)
}
