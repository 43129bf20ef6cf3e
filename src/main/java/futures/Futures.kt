/*
 * Aliases ResultFuture to ListenableFuture and declares async-mapping and success/failure callback
 * contracts, plus FutureChain, which forwards every ListenableFuture call to the future it wraps.
 */
package futures

import concurrent.ListenableFuture

typealias ResultFuture = ListenableFuture

interface AsyncFunction {
    fun applyAsync(value: Any?): ListenableFuture
}

interface FutureCallback {
    fun onSuccess(result: Any?)

    fun onFailure(throwable: Throwable)
}

class FutureChain(future: ListenableFuture) : ListenableFuture by future {
    companion object {
        @JvmStatic
        fun from(future: ListenableFuture): FutureChain = FutureChain(future)
    }
}
