package concurrent

import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

open class SettableResult : ListenableFuture {
    @Volatile
    private var state: Any? = Pending
    private val done = CountDownLatch(1)
    private val listeners = ArrayList<Runnable>()

    /** The raw state: Pending, the result, a Failure or a [CancelMarker]. */
    val value: Any?
        get() = state

    fun setResult(v: Any?): Boolean = complete(v)

    fun setValue(v: Any?): Boolean = complete(v)

    fun setFailure(t: Throwable): Boolean = complete(Failure(t))

    override fun cancel(mayInterrupt: Boolean): Boolean = complete(CancelMarker())

    private fun complete(v: Any?): Boolean {
        synchronized(this) {
            if (state !== Pending) return false
            state = v
        }
        done.countDown()
        listeners.forEach { it.run() }
        return true
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (state === Pending) {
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

    private fun report(): Any? = when (val s = state) {
        is CancelMarker -> throw CancellationException()
        is Failure -> throw ExecutionException(s.cause)
        else -> s
    }

    private object Pending

    private class Failure(val cause: Throwable)
}
