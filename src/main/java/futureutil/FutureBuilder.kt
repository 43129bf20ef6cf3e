/*
 * Turns a Resolver into a ListenableFuture by building the future with CallbackToFutureAdapter and
 * passing the result through n_2.
 */
package futureutil

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.n_2

import concurrent.ListenableFuture

object FutureBuilder {
    fun getFuture(resolver: CallbackToFutureAdapter.Resolver<Any?>): ListenableFuture = n_2(CallbackToFutureAdapter.getFuture(resolver))
}
