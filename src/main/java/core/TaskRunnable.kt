/*
 * Persists one event record for a transport context, as a critical section handed to the
 * scheduler's SQLite store.
 */
package core

import events.EventRecord

import persistence.SQLiteEventStore

import runtime.TransportContext

import scheduling.EventScheduler

import synchronization.CriticalSection

/** Type 9: stores [secondArg], an EventRecord, for [firstArg], a TransportContext, in the [payload] scheduler's store. */
class TaskRunnable(
    private val payload: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    taskType: Int
) : Runnable, CriticalSection {

    /**
     * The store is looked up again on each access by casting payload and its guard, so a payload
     * of the wrong type fails with ClassCastException only when the task runs.
     */
    private val store: SQLiteEventStore
        get() = (payload as EventScheduler).guard as SQLiteEventStore

    override fun execute(): Any? = store.persist(firstArg as TransportContext, secondArg as EventRecord)

    /** Runs [execute] inside the store's transaction. */
    override fun run() {
        store.runGuarded(this)
    }
}
