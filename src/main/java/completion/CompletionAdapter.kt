/*
 * Turns a job's completion into the result of a future completer, as a handler for
 * invokeOnCompletion.
 */
package completion

import androidx.concurrent.futures.CallbackToFutureAdapter

import coroutines.Deferred
import coroutines.Job

import java.util.concurrent.CancellationException

class CompletionAdapter(kind: Int, private val completer: CallbackToFutureAdapter.Completer<Any?>, private val job: Job) :
    (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        // A null cause means normal completion and reads the job's value, which requires a
        // Deferred; a cancellation cancels the future, and any other cause fails it.
        when (cause) {
            null -> completer.set((job as Deferred).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
