/*
 * Defers one camera control call as a Runnable, either applying the screen flash or starting focus
 * and metering, with a completer the caller waits on. Each constructor fills only the fields its
 * kind needs and leaves the others null.
 */
package camera2

import androidx.concurrent.futures.CallbackToFutureAdapter

import camera.MeteringAction

import java.util.concurrent.atomic.AtomicReference

/** Kind 1 applies the screen flash and then completes; kind 2 starts focus and metering, which completes it. */
class ControlTask private constructor(
    private val control: Any,
    private val reference: AtomicReference<*>?,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val action: MeteringAction?,
    private val kind: Int,
) : Runnable {
    constructor(control: ScreenFlashControl, reference: AtomicReference<*>, completer: CallbackToFutureAdapter.Completer<Any?>, kind: Int) :
        this(control, reference, completer, null, kind)

    constructor(control: FocusMeteringControl, completer: CallbackToFutureAdapter.Completer<Any?>, action: MeteringAction, kind: Int) :
        this(control, null, completer, action, kind)

    override fun run() {
        // The kind must match the constructor used, because the other path's fields are null and
        // its !! dereferences would throw.
        if (kind == 1) {
            (control as ScreenFlashControl).apply(reference!!.get())
            // The flash path completes with null right after apply returns; it does not wait for
            // the screen to light.
            completer.set(null)
        } else {
            (control as FocusMeteringControl).startFocusAndMetering(action!!, completer)
        }
    }
}
