/*
 * Keeps at most one focus-and-metering request in flight. A new start replaces the pending
 * completer, and the device's result completes whichever one is current.
 */
package camera2

import androidx.concurrent.futures.CallbackToFutureAdapter

import camera.MeteringAction

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/** Runs focus and metering on [executor]; the camera device reports the outcome through [onFocusResult]. */
class FocusMeteringControl(val executor: Executor) {
    var action: MeteringAction? = null
        private set
    private var pending: CallbackToFutureAdapter.Completer<Any?>? = null

    /** Starts [action]; one still running is cancelled. */
    fun startFocusAndMetering(action: MeteringAction, completer: CallbackToFutureAdapter.Completer<Any?>) {
        // The old request is failed before its completer is replaced, so its caller gets a
        // CancellationException instead of never being completed.
        pending?.setException(CancellationException("Cancelled by another startFocusAndMetering()"))
        this.action = action
        pending = completer
    }

    /**
     * When nothing is pending, a result only clears the state.
     */
    fun onFocusResult(focused: Boolean) {
        pending?.set(focused)
        pending = null
        action = null
    }
}
