/*
 * Implements a future that is completed once, by a value, a failure or a cancellation. Completion
 * stores the state under the lock, releases the latch that a blocking get waits on, and then runs
 * the listeners added while the future was pending. get reads the stored state and turns a failure
 * or a cancellation into the matching exception.
 */
package concurrent

import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

open class SettableResult : ListenableFuture {
    /**
     * Pending is a private object, so a null result can still be told apart from a future that is
     * not done yet.
     */
    @Volatile
    private var state: Any? = Pending
    private val done = CountDownLatch(1)
    private val listeners = ArrayList<Runnable>()

    /** The raw state: Pending, the result, a Failure or a [CancelMarker]. */
    val value: Any?
        get() = state

    fun setResult(value: Any?): Boolean = complete(value)

    fun setValue(value: Any?): Boolean = complete(value)

    fun setFailure(throwable: Throwable): Boolean = complete(Failure(throwable))

    override fun cancel(mayInterrupt: Boolean): Boolean = complete(CancelMarker())

    private fun complete(value: Any?): Boolean {
        synchronized(this) {
            // Only the first completion counts: setResult(1) followed by setFailure(e) leaves 1,
            // and the second call returns false.
            if (state !== Pending) return false
            state = value
        }
        // The latch is released before the listeners run, so a listener that calls get returns
        // without blocking.
        done.countDown()
        listeners.forEach { it.run() }
        return true
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (state === Pending) {
                // A listener added while pending is wrapped, so that it still runs on its own
                // executor when completion works through the list.
                listeners.add(Runnable { executor.execute(listener) })
                return
            }
        }
        executor.execute(listener)
    }

    override fun isCancelled(): Boolean = state is CancelMarker

    override fun isDone(): Boolean = state !== Pending

    override fun get(): Any? = done.await().let { report() }

    override fun get(timeout: Long, unit: TimeUnit): Any? =
        if (done.await(timeout, unit)) report() else throw TimeoutException()

    private fun report(): Any? = when (val current = state) {
        is CancelMarker -> throw CancellationException()
        is Failure -> throw ExecutionException(current.cause)
        else -> current
    }

    private object Pending

    private class Failure(val cause: Throwable)
}
