/*
 * Provides shared executors and warning logging for camera code: posting to the main Looper, and
 * one background thread for callbacks.
 */
package util

import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CameraStatics {
    /**
     * A daemon thread never keeps the process alive; having one thread means callbacks run one at
     * a time in submission order.
     */
    private val callbackThread: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "CameraCallback").apply { isDaemon = true }
    }

    /** Posts each task to the main Looper. */
    fun mainThreadExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    /** One shared background thread for camera callbacks. */
    fun callbackExecutor(): Executor = callbackThread

    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
