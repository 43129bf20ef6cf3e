/*
 * A base for surfaces that keeps process-wide counters in shared atomics and logs the counts it is
 * given when finish is called.
 */
package impl

import android.util.Log

import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/** A surface counted as open from its creation until [future], its termination, completes. */
abstract class DeferrableSurface(val future: Future<*>) {
    val lock = Any()
    var closed = false
    var useCount = 0

    init {
        // This runs once for every instance of any subclass, so openCount counts all kinds of
        // surface together.
        openCount.incrementAndGet()
    }

    fun finish(openCount: Int, errorCount: Int, message: String) {
        Log.d("DeferrableSurface", "$message [open: $openCount, errors: $errorCount] $this")
    }

    companion object {
        @JvmField
        val openCount = AtomicInteger()

        @JvmField
        val errorCount = AtomicInteger()
    }
}
