/*
 * Robolectric tests for event transport storage: scheduling events through a backend into an
 * SQLite store, loading batches, deleting uploaded ids and counting dropped events. put and load
 * wrap the adapter calls that write and read the store, so each test sets up rows with put and
 * checks them with load. Each test instance builds its own store, scheduler and uploader. The
 * scheduler knows one backend, cct, whose metadata entry is expected to be merged into every event
 * scheduled through it.
 */
package app.dispatch

import androidx.media3.session.T0_2

import backends.CctBackend

import core.TaskRunnable

import datatransport.Priority

import events.EventRecord

import java.util.logging.Handler
import java.util.logging.LogRecord

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import persistence.PersistedEvent
import persistence.SQLiteEventStore
import persistence.StoreConfig

import runtime.TransportContext

import scheduling.EventScheduler
import scheduling.Uploader

import screens.DispatchRunnable

@RunWith(RobolectricTestRunner::class)
class TransportTest {

    private val store = SQLiteEventStore(RuntimeEnvironment.getApplication(), StoreConfig(3))
    /**
     * The cct backend is registered with a via entry, which scheduled events are expected to gain
     * in their metadata.
     */
    private val scheduler = EventScheduler(mapOf("cct" to CctBackend(mapOf("via" to "cct"))), store)
    private val uploader = Uploader(store, store)

    private fun context(priority: Priority, name: String = "cct") = TransportContext(name, priority, null)

    /**
     * Kind 9 stores the record under the context and returns the new row id, which the delete test
     * uses.
     */
    private fun put(context: TransportContext, payload: String, metadata: Map<String, String> = emptyMap()) =
        TaskRunnable(scheduler, context, EventRecord(payload.toByteArray(), metadata), 9).execute() as Long

    /**
     * Kind 0 reads a batch for the context through the given database, and each event is reduced
     * to its payload text and metadata for comparison.
     */
    @Suppress("UNCHECKED_CAST")
    private fun load(context: TransportContext) =
        (ActionAdapter(0, store, context).applyTo(store.getDb()) as List<PersistedEvent>)
            .map { String(it.event.payload) to it.event.metadata }

    @Test
    fun applyToFillsTheBatchOwnPriorityFirstWithMetadata() {
        // Five events: four under cct and one under other. Loading for cct at VERY_LOW must give
        // its own v1 first, then d1 with its metadata and d2; h1 is not among the three, and o1
        // belongs to another backend.
        put(context(Priority.HIGHEST), "h1")
        put(context(Priority.DEFAULT), "d1", mapOf("k" to "v"))
        put(context(Priority.VERY_LOW), "v1")
        put(context(Priority.VERY_LOW, "other"), "o1")
        put(context(Priority.DEFAULT), "d2")
        val expected = listOf("v1" to emptyMap(), "d1" to mapOf("k" to "v"), "d2" to emptyMap<String, String>())
        assertEquals(expected, load(context(Priority.VERY_LOW)))
    }

    @Test
    fun executeDeletesOnlyTheListedIds() {
        val first = put(context(Priority.DEFAULT), "a")
        put(context(Priority.DEFAULT), "b")
        // Kind 23 deletes exactly the listed ids, and the empty list run afterwards deletes
        // nothing.
        ActionAdapter(23, uploader, listOf(first)).execute()
        ActionAdapter(23, uploader, emptyList<Long>()).execute()
        assertEquals(listOf("b"), load(context(Priority.DEFAULT)).map { it.first })
    }

    @Test
    fun executeAddsDroppedCountsPerLogSource() {
        val counts = hashMapOf("a" to 2, "b" to 5)
        // Running kind 24 twice adds to the counts rather than replacing them: a goes to 2 + 2 = 4
        // and b to 5 + 5 = 10.
        ActionAdapter(24, uploader, counts).execute()
        ActionAdapter(24, uploader, counts).execute()
        val cursor = store.getDb().rawQuery(
            "SELECT log_source, events_dropped_count FROM log_event_dropped WHERE reason = ? ORDER BY log_source",
            arrayOf("INVALID_PAYLOD")
        )
        // Reads rows until moveToNext returns false; use closes the cursor afterwards.
        val rows = cursor.use { generateSequence { if (it.moveToNext()) it.getString(0) to it.getLong(1) else null }.toList() }
        assertEquals(listOf("a" to 4L, "b" to 10L), rows)
    }

    @Test
    fun scheduleDecoratesAndStoresThroughTheGuard() {
        val record = EventRecord("e".toByteArray(), mapOf("k" to "v"))
        val told = ArrayList<Exception?>()
        // The T0_2 callback is expected to be called once, with null for success, and the stored
        // metadata to be the record's own plus the backend's via entry.
        DispatchRunnable(scheduler, context(Priority.DEFAULT), T0_2 { told.add(it) }, record).run()
        assertEquals(listOf("e" to mapOf("k" to "v", "via" to "cct")), load(context(Priority.DEFAULT)))
        assertEquals(1, told.size)
        assertNull(told[0])
    }

    @Test
    fun scheduleWithoutBackendOrRecordWarnsAndStoresNothing() {
        val warnings = ArrayList<String>()
        // A handler on the scheduler's static logger collects each warning message.
        EventScheduler.LOGGER.addHandler(object : Handler() {
            override fun publish(record: LogRecord) {
                warnings.add(record.message)
            }

            override fun flush() {}

            override fun close() {}
        })
        val told = ArrayList<Exception?>()
        // An unregistered backend name must fail the callback with IllegalArgumentException, and a
        // null record must fail it as well; each case logs one warning and stores nothing.
        DispatchRunnable(scheduler, context(Priority.DEFAULT, "none"), T0_2 { told.add(it) }, EventRecord(ByteArray(0), emptyMap())).run()
        DispatchRunnable(scheduler, context(Priority.DEFAULT), T0_2 { told.add(it) }, null).run()
        assertEquals(2, warnings.size)
        assertTrue(told[0] is IllegalArgumentException && told[1] != null)
        assertTrue(warnings[0].contains("'none' is not registered"))
        assertTrue(load(context(Priority.DEFAULT, "none")).isEmpty() && load(context(Priority.DEFAULT)).isEmpty())
    }
}
