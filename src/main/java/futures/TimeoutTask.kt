/*
 * A resolver that races a future against a timer: whichever finishes first completes the adapter's
 * future, and the completer ignores any later attempt.
 */
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter

import concurrent.ListenableFuture
import concurrent.SameThreadExecutor

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class TimeoutTask(
    private val input: ListenableFuture,
    private val scheduler: ScheduledExecutorService,
    private val timeoutMillis: Long,
    kind: Int,
) : CallbackToFutureAdapter.Resolver<Any?> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // For example, with timeoutMillis at 500, an input that is done at 300 ms cancels this
        // timer, while one that is done at 700 ms arrives after the TimeoutException was set.
        val timeout = scheduler.schedule({ completer.setException(TimeoutException()) }, timeoutMillis, TimeUnit.MILLISECONDS)
        input.addListener({
            // Passing false means a timeout task that is already running is not interrupted.
            timeout.cancel(false)
            try {
                completer.set(FutureUtils.getDoneValue(input))
            } catch (e: ExecutionException) {
                completer.setException(e.cause!!)
            } catch (e: CancellationException) {
                completer.setCancelled()
            }
        }, SameThreadExecutor.INSTANCE)
        return "TimeoutFuture[$input]"
    }
}
