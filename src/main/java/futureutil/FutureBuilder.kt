package futureutil

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.n_2

import concurrent.ListenableFuture

object FutureBuilder {
    fun getFuture(r: CallbackToFutureAdapter.Resolver<Any?>): ListenableFuture = n_2(CallbackToFutureAdapter.getFuture(r))
}
