/*
 * Checks future and runnable helpers under Robolectric. These are transform over SettableResult
 * and ImmediateFuture, DispatchRunnable forms that set results or signal a condition, and
 * TaskRunnable forms that complete, set priority, guard, deliver events and cancel work. The
 * adapters from Deferred and from success listeners are checked as well. SameThreadExecutor keeps
 * callbacks on the test thread, so results are ready when asserted.
 */
package app.dispatch

import android.os.Process

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.k_2
import androidx.media3.session.Y_2
import androidx.media3.session.u1

import callbacks.EventListener

import com.google.android.gms.tasks.Tasks

import concurrent.SameThreadExecutor
import concurrent.SettableResult

import coroutines.Deferred

import function.ValueFunction

import functions.SuccessHandler

import futures.FutureUtils
import futures.ImmediateFuture

import futureutil.FutureBuilder

import handlers.ListenerHolder

import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.p_2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import screens.DispatchRunnable

import work.SessionEvent
import work.WorkRequest

import workutil.Guard

@RunWith(RobolectricTestRunner::class)
class FuturesTest {
    private val error = IllegalStateException()

    /**
     * Requires get to throw ExecutionException and returns its cause.
     */
    private fun cause(f: Future<*>) = assertThrows(ExecutionException::class.java) { f.get() }.cause

    private fun map(f: SettableResult, fn: ValueFunction) = FutureUtils.transform(f, fn, SameThreadExecutor.INSTANCE)

    @Test
    fun transform() {
        val input = SettableResult()
        val output = map(input) { (it as Int) * 3 }
        input.setResult(2)
        // The input 2 goes through the function: 2 × 3 = 6.
        assertEquals(6, output.get())
        assertTrue(map(SettableResult().apply { cancel(true) }) { it }.isCancelled)
        assertSame(error, cause(map(ImmediateFuture(error, 1)) { it }))
        // A failing input passes its error through, and a throwing function fails the output with
        // that same error.
        assertSame(error, cause(map(ImmediateFuture.EMPTY) { throw error }))
    }

    @Test
    fun runThenSet() {
        var runs = 0
        val reply = u1(0)
        val results = List(3) { SettableResult() }
        results[1].cancel(false)
        // Only index 2 throws; the cancelled result at index 1 must not run its block, so runs
        // ends at 1, from index 0 alone.
        results.forEachIndexed { i, r -> DispatchRunnable(r, Y_2 { if (i > 1) throw error; runs++ }, reply, 13).run() }
        assertEquals(1, runs)
        assertSame(reply, results[0].get())
        assertTrue(results[1].isCancelled)
        assertSame(error, cause(results[2]))
    }

    @Test
    fun signalOnce() {
        val lock = ReentrantLock()
        var signals = 0
        val condition = object : Condition by lock.newCondition() {
            // Adds 1 for a signal under the lock and 9 otherwise, so a total of exactly 1 means
            // one signal, made while holding the lock.
            override fun signal() = run { signals += if (lock.isHeldByCurrentThread) 1 else 9 }
        }
        val flag = p_2()
        // Two runs with the same p_2 instance must still signal only once.
        repeat(2) { DispatchRunnable(lock, flag, condition, 11).run() }
        assertEquals(1, signals)
    }

    @Test
    fun completeThenCancel() {
        lateinit var completer: k_2
        val done = CallbackToFutureAdapter.getFuture { completer = k_2(it) }
        val other = FutureBuilder.getFuture { 0 }
        TaskRunnable(13, completer, other).run()
        assertNull(done.get())
        // Running completes done with null and cancels other.
        assertTrue(other.isCancelled)
    }

    @Test
    fun backgroundPriority() {
        var priority = 0
        // getThreadPriority(0) reads the calling thread, so the runnable ran inline at background
        // priority.
        TaskRunnable(8, null, Runnable { priority = Process.getThreadPriority(0) }).run()
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority)
    }

    @Test
    fun guardedRun() {
        val permits = Semaphore(0)
        TaskRunnable(29, Guard(permits), Runnable { permits.release(5) }).run()
        assertThrows(error.javaClass) { TaskRunnable(-1, Guard(permits), Runnable { throw error }).run() }
        // 5 permits from the first runnable plus one release per guarded run, the throwing one
        // included, gives 5 + 1 + 1 = 7.
        assertEquals(7, permits.availablePermits())
    }

    @Test
    fun eventAndCancel() {
        var got: Any? = null
        TaskRunnable(7, ListenerHolder(object : EventListener {
            override fun onEvent(event: SessionEvent, code: Int) = run { got = code }
        }), SessionEvent()).run()
        assertEquals(3, got)
        val id = UUID(0, 1)
        val work = FutureTask { 0 }
        val request = WorkRequest().apply { works["$id"] = work }
        // The work sits under the UUID's string form; running with the UUID must cancel it and
        // empty the map.
        TaskRunnable(14, request, id).run()
        assertTrue(work.isCancelled && request.works.isEmpty())
    }

    @Test
    fun deferredAsFuture() {
        val handlers = ArrayList<(Throwable?) -> Unit>()
        val deferred = object : Deferred {
            override fun invokeOnCompletion(handler: (Throwable?) -> Unit) = handlers.add(handler)
            override fun getCompleted() = 42
        }
        val futures = List(3) { CallbackToFutureAdapter.getFuture(CallbackAdapter(deferred, 0)) }
        // Handler i settles future i: null yields getCompleted's 42, a CancellationException
        // cancels, and any other error fails with that error.
        listOf(null, CancellationException(), error).forEachIndexed { i, cause -> handlers[i](cause) }
        assertEquals(42, futures[0].get())
        assertTrue(futures[1].isCancelled)
        assertSame(error, cause(futures[2]))
    }

    @Test
    fun successHandler() {
        var result: Any? = null
        Tasks.forResult<Any?>("ok").addOnSuccessListener(SameThreadExecutor.INSTANCE, CallbackAdapter(SuccessHandler { result = it }, 0))
        // The task is already complete and the listener runs on this thread, so result is set
        // before the assertion.
        assertEquals("ok", result)
    }
}
