/*
 * A Runnable that reads a finished future and reports its value or its failure to a
 * FutureCallback.
 */
package futures

import concurrent.ListenableFuture

import java.util.concurrent.ExecutionException

class ListenerTask(kind: Int, private val future: ListenableFuture, private val callback: FutureCallback) :
    Runnable {

    override fun run() {
        val value = try {
            FutureUtils.getDoneValue(future)
        } catch (e: Throwable) {
            callback.onFailure(if (e is ExecutionException) e.cause ?: e else e)
            return
        }
        // This call sits outside the try, so an exception thrown by onSuccess is not reported back
        // through onFailure.
        callback.onSuccess(value)
    }
}
