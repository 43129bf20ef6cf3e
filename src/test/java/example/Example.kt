/*
 * Runs three adapter uses end to end under Robolectric and prints their results instead of
 * asserting them: scheduling and loading transport events, marking video tracks against a
 * viewport, and transforming an already completed future.
 */
package example

import app.dispatch.ActionAdapter
import app.dispatch.CallbackAdapter

import backends.CctBackend

import datatransport.Priority

import events.EventRecord

import futures.FutureUtils
import futures.ImmediateFuture

import media.MediaFormat
import media.TrackGroupInfo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import persistence.PersistedEvent
import persistence.SQLiteEventStore
import persistence.StoreConfig

import playlist.PlaylistItem

import runtime.TransportContext

import scheduling.EventScheduler

import screens.DispatchRunnable

import trackselection.SelectionParameters
import trackselection.VideoTrackInfo

/** Uses the adapters as their callers do and prints what each gives; run with -Dtest=Example. */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // Three events scheduled through the cct backend, then one batch of two loaded.
        val store = SQLiteEventStore(RuntimeEnvironment.getApplication(), StoreConfig(2))
        val scheduler = EventScheduler(mapOf("cct" to CctBackend(mapOf("app" to "example"))), store)
        for ((payload, priority) in listOf("a" to Priority.DEFAULT, "b" to Priority.HIGHEST, "c" to Priority.DEFAULT)) {
            val context = TransportContext("cct", priority, null)
            // A null callback is passed, so nothing is told how scheduling went.
            DispatchRunnable(scheduler, context, null, EventRecord(payload.toByteArray(), emptyMap())).run()
        }
        // With StoreConfig(2) the batch holds two events; b, the only HIGHEST event, should lead
        // it, since the event's own priority comes first in the transport test.
        val batch = ActionAdapter(0, store, TransportContext("cct", Priority.HIGHEST, null)).applyTo(store.getDb()) as List<*>
        for (event in batch.map { it as PersistedEvent }) {
            println("event ${event.id}: ${String(event.event.payload)} ${event.context.priority} ${event.event.metadata}")
        }
        store.close()

        // Video tracks against a 1280x720 viewport.
        val group = TrackGroupInfo(arrayOf(MediaFormat(1920, 1080), MediaFormat(1280, 720), MediaFormat(640, 360)))
        // Turning is not allowed here, and 1280x720 fits the viewport exactly, so by the rule the
        // playback test checks, only 1920x1080 should print false.
        val tracks = ActionAdapter(21, SelectionParameters(1280, 720, false), IntArray(1)).createTrackInfos(0, group, IntArray(3))
        for (track in tracks.map { it as VideoTrackInfo }) {
            val format = group.formats[track.trackIndex]
            println("track ${format.width}x${format.height} within viewport: ${track.withinViewport}")
        }

        // A future transformed by the playlist-item function.
        val item = PlaylistItem()
        // Kind 9 returns its input, and Runnable::run is a direct executor that runs the transform
        // at once on this thread, so the future is done immediately and gives back the same item.
        val transformed = FutureUtils.transform(ImmediateFuture(item, 0), CallbackAdapter(null, 9), Runnable::run)
        println("transformed future done: ${transformed.isDone}, same item: ${transformed.get() === item}")
    }
}
