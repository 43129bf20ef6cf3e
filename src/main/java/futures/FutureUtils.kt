package futures

import concurrent.ResultFuture
import concurrent.SameThreadExecutor
import concurrent.SettableResult

import function.ValueFunction

import java.util.concurrent.Executor

import screens.DispatchRunnable

object FutureUtils {
    fun transform(input: ResultFuture, fn: ValueFunction, ex: Executor): ResultFuture {
        val output = SettableResult()
        input.addListener(DispatchRunnable(input, output, fn, 12), ex)
        return output
    }

    /** A cancel of the result leaves `f` alone. */
    fun nonCancellationPropagating(f: ResultFuture): ResultFuture =
        transform(f, ValueFunction { it }, SameThreadExecutor.INSTANCE)

    fun getDoneValue(f: ResultFuture): Any? {
        check(f.isDone) { "Not done: $f" }
        val interrupted = Thread.interrupted()
        try {
            return f.get()
        } finally {
            if (interrupted) Thread.currentThread().interrupt()
        }
    }

    fun immediateResult(v: Any?): ResultFuture = ImmediateFuture(v, 0)
}
