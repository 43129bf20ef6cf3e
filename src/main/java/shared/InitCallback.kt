/*
 * Forwards a future's outcome to a CallbackToFutureAdapter completer: onSuccess sets its result
 * and onFailure its exception, so the adapter's future ends the same way.
 */
package shared

import androidx.concurrent.futures.CallbackToFutureAdapter

import camera.InitConfig

import futures.FutureCallback

/** Hands the outcome of a provider's init chain to the completer of its future. */
class InitCallback(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    config: InitConfig,
    kind: Int,
    flag: Boolean,
) : FutureCallback {
    override fun onSuccess(result: Any?) {
        completer.set(result)
    }

    override fun onFailure(throwable: Throwable) {
        completer.setException(throwable)
    }
}
