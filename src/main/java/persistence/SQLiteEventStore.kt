/*
 * A SQLite store for events and drop counters. persist writes one event row plus one metadata row
 * per entry, loadEvents reads a context's events back, and recordLogEventDropped keeps a running
 * total for each source and reason. Extras are stored as Base64 text so that an SQL equality test
 * can match them.
 */
package persistence

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import droplog.DropReason

import events.EventRecord

import java.util.Base64

import runtime.TransportContext

import synchronization.CriticalSection

/** The event store: events with their metadata, and the dropped-event counters. */
class SQLiteEventStore(context: Context, val config: StoreConfig) :
    SQLiteOpenHelper(context, "events.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, " +
                "priority TEXT NOT NULL, extras TEXT, payload BLOB NOT NULL)"
        )
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT, value TEXT)")
        // The two-column primary key is what lets recordLogEventDropped upsert a single row for
        // each source and reason.
        db.execSQL(
            "CREATE TABLE log_event_dropped (log_source TEXT, reason TEXT, " +
                "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getDb(): SQLiteDatabase = writableDatabase

    fun runGuarded(task: CriticalSection): Any? {
        val db = getDb()
        db.beginTransaction()
        try {
            // setTransactionSuccessful is reached only when execute returns; if execute throws,
            // endTransaction rolls everything back and the exception propagates.
            val result = task.execute()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Stores [record] with its metadata for [context]; returns the new event id. */
    fun persist(context: TransportContext, record: EventRecord): Long {
        val db = getDb()
        val values = ContentValues()
        values.put("backend_name", context.backendName)
        values.put("priority", context.priority.name)
        values.put("extras", encode(context.extras))
        values.put("payload", record.payload)
        // insertOrThrow raises SQLException on failure; outside runGuarded, a failure at a
        // metadata row leaves the rows already inserted in place.
        val id = db.insertOrThrow("events", null, values)
        for ((name, value) in record.metadata) {
            val row = ContentValues()
            row.put("event_id", id)
            row.put("name", name)
            row.put("value", value)
            db.insertOrThrow("event_metadata", null, row)
        }
        return id
    }

    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): ArrayList<Any?> {
        val extras = encode(context.extras)
        // listOfNotNull drops a null extras, which leaves three arguments for the IS NULL query
        // and four for the = ? one; backendName and the priority name are never null.
        val arguments = listOfNotNull(context.backendName, context.priority.name, extras, limit.toString())
        val cursor = db.rawQuery(
            "SELECT _id, payload FROM events WHERE backend_name = ? AND priority = ? AND extras " +
                (if (extras == null) "IS NULL" else "= ?") + " ORDER BY _id LIMIT ?",
            arguments.toTypedArray()
        )
        val events = ArrayList<Any?>()
        cursor.use {
            while (it.moveToNext()) {
                // Each event comes back with an empty metadata map, because event_metadata is not
                // read here.
                events.add(PersistedEvent(it.getLong(0), context, EventRecord(it.getBlob(1), emptyMap())))
            }
        }
        return events
    }

    fun recordLogEventDropped(count: Long, reason: DropReason, logSource: String) {
        // The count adds to any existing total: dropping 3 events and then 2 for the same source
        // and reason leaves events_dropped_count at 5.
        getDb().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.name, count)
        )
    }

    private fun encode(extras: ByteArray?): String? = extras?.let { Base64.getEncoder().encodeToString(it) }

    companion object {
        /** "(1,2,3)" for the ids 1, 2 and 3. */
        @JvmStatic
        fun toIdList(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")
    }
}
