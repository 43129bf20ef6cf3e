/*
 * Builds ResultFutures from other futures or from plain values, and reads the value of a future
 * that has already finished.
 */
package futures

import concurrent.ResultFuture
import concurrent.SameThreadExecutor
import concurrent.SettableResult

import function.ValueFunction

import java.util.concurrent.Executor

import screens.DispatchRunnable

object FutureUtils {
    fun transform(input: ResultFuture, function: ValueFunction, executor: Executor): ResultFuture {
        val output = SettableResult()
        // Output is returned before input finishes, and the DispatchRunnable of type 12 is
        // registered on input as its listener, to run on executor.
        input.addListener(DispatchRunnable(input, output, function, 12), executor)
        return output
    }

    /** A cancel of the result leaves `future` alone. */
    fun nonCancellationPropagating(future: ResultFuture): ResultFuture =
        transform(future, ValueFunction { it }, SameThreadExecutor.INSTANCE)

    fun getDoneValue(future: ResultFuture): Any? {
        check(future.isDone) { "Not done: $future" }
        // Clearing the interrupt flag first keeps a pending interrupt from cutting get() short,
        // and the finally block sets it again so that callers still see it.
        val interrupted = Thread.interrupted()
        try {
            return future.get()
        } finally {
            if (interrupted) Thread.currentThread().interrupt()
        }
    }

    fun immediateResult(value: Any?): ResultFuture = ImmediateFuture(value, 0)
}
