/*
 * Drives the capture dispatch paths under Robolectric through TaskRunnable, ActionAdapter,
 * CallbackAdapter and DispatchRunnable. Probe acts as capture callback, promise and image at once,
 * so every capture, resolve, reject and close lands in one ordered list. The tests cover capture
 * delivery and session bookkeeping, photo-saved events and resolved values, image-reader errors,
 * and camera view, surface, frame and entry wiring.
 */
package app.dispatch

import android.graphics.Bitmap
import android.net.Uri

import androidx.media3.exoplayer.audio.M_2

import bridges.EntryDispatcher

import camera.ImageReaderResource

import cameraevents.PhotoSavedEvent

import cameraimpl.ImageReaderProxy

import cameraview.CameraView
import cameraview.TouchListener

import capture.CaptureTarget
import capture.ImageCollector

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher
import com.google.android.gms.tasks.Tasks

import core.ImageProxy

import frames.FrameEvent

import futures.FutureUtils

import hosts.Host

import impl.DeferrableSurface

import java.io.File
import java.util.concurrent.CompletableFuture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import provider.CameraProviderImpl

import screens.DispatchRunnable

import shared.EventBundle

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private class Probe(override val view: Any? = null, override val fallbackPath: Any? = null) :
        CaptureCallback, Promise, ImageProxy {
        override val file = File.createTempFile("photo", null)
        /**
         * The promise is the probe itself, so resolve and reject calls land in got beside
         * onCaptured and close entries.
         */
        override val promise get() = this
        val got = ArrayList<Any?>()
        override fun onCaptured(image: ImageProxy) { got.add(image) }
        override fun resolve(v: Any?) { got.add(v) }
        override fun reject(code: String, msg: String?) { got.add(code) }
        override fun close() { got.add("closed") }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val registry = SessionRegistry()

    /**
     * The executor runs each task inline, so the callbacks have fired before run returns.
     */
    private fun out(cb: Probe?) = ProcessorOutput { it.run() }.apply { callback = cb }

    /**
     * With done false the PendingCapture future never completes, which leads to the
     * IllegalStateException below.
     */
    private fun task(cb: Probe, done: Boolean = true) =
        CaptureTask(CaptureSession(registry, PendingCapture(CompletableFuture<Any>().apply { if (done) complete(0) }), out(cb)))

    @Test
    fun captureResults() {
        val cb = Probe()
        val first = task(cb)
        TaskRunnable(0, first, cb).run()
        TaskRunnable(3, task(cb), cb).run()
        ShadowLooper.idleMainLooper()
        TaskRunnable(0, first, cb).run()
        // After three runs, the probe's record followed by the registry's sessions must be exactly
        // cb, closed, cb, closed.
        assertEquals(listOf(cb, "closed", cb, "closed"), cb.got + registry.sessions)
        assertThrows(IllegalStateException::class.java) { TaskRunnable(1, task(cb, false), M_2(null)).run() }
        val noCallback = assertThrows(IllegalStateException::class.java) { TaskRunnable(5, out(null), cb).run() }
        assertEquals("One and only one callback is allowed.", noCallback.message)
    }

    @Test
    fun savedPhoto() {
        val context = ReactContext(app)
        val cb = Probe(CameraView(context), "fallback")
        context.eventDispatcher = EventDispatcher { cb.got.add((it as PhotoSavedEvent).uri) }
        // The dispatcher records each PhotoSavedEvent's uri, so event uris and resolved maps share
        // cb.got in order.
        TaskRunnable(1, task(cb), M_2(Uri.parse("c://m/9"))).run()
        TaskRunnable(2, task(cb), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)).run()
        val saved = mapOf("uri" to "c://m/9", "id" to "/9", "name" to "9", "width" to 0, "height" to 0, "path" to "/9")
        assertEquals(listOf("c://m/9", saved, "fallback"), cb.got.take(3))
        assertEquals(cb.file.path, (cb.got[3] as Map<*, *>)["path"])
        val bad = Probe(cb.view)
        // Without a fallback path the probe records only the reject code, with no event and no
        // resolve.
        TaskRunnable(6, out(bad), M_2(null)).run()
        assertEquals(listOf("E_ON_IMG_SAVED"), bad.got)
    }

    @Test
    fun imageReaders() {
        val collector = ImageCollector()
        val image = Probe()
        val failure = IllegalStateException()
        val results = mutableListOf({ image }, { null }, { throw failure })
        // Each acquireLatestImage takes the next result: the image, then null, then a throw, so
        // the three calls below must keep this order.
        val reader = ImageReaderProxy { results.removeAt(0)() }
        val listener = CallbackAdapter(collector, 0)
        ActionAdapter(0, EventBundle(reader), listener).onImageAvailable(reader)
        collector.pendingRequest = CaptureRequestInfo(4)
        listener.onImageAvailable(reader)
        // A null image while request 4 is pending is reported against request 4 with this message.
        assertEquals(4, collector.lastError!!.requestId)
        assertEquals("Failed to acquire latest image", collector.lastError!!.error.message)
        collector.pendingRequest = CaptureRequestInfo(5)
        listener.onImageAvailable(reader)
        assertSame(failure, collector.lastError!!.error.cause)
        CallbackAdapter(ImageReaderResource(image), 0).onComplete(Tasks.forResult(null))
        // The collector's images followed by the probe's record must be the image, then closed.
        assertEquals(listOf(image, "closed"), collector.images + image.got)
    }

    @Test
    fun cameraViewSurfaceFramesAndEntries() {
        val view = CameraView(ReactContext(app))
        val source = CameraProviderImpl()
        TaskRunnable(9, view, FutureUtils.immediateResult(source)).run()
        assertTrue(shadowOf(view.touchTarget).onTouchListener is TouchListener)
        val open = DeferrableSurface.openCount.get()
        TaskRunnable(10, object : DeferrableSurface(CompletableFuture.completedFuture(0)) {}, "").run()
        // A surface whose future already completed must leave the open count unchanged; one whose
        // future failed must throw IllegalArgumentException.
        assertEquals(open, DeferrableSurface.openCount.get())
        val failed = object : DeferrableSurface(CompletableFuture.failedFuture<Any>(Exception())) {}
        assertThrows(IllegalArgumentException::class.java) { TaskRunnable(10, failed, "").run() }
        val event = FrameEvent()
        TaskRunnable(15, Host { view.tag = it }, event).run()
        val target = CaptureTarget()
        DispatchRunnable(EntryDispatcher(), target, mapOf(1 to 2).entries.first(), 4).run()
        // The view must hold the provider as frames and the event as tag, and the target the map
        // entry as options.
        assertEquals(listOf(source, event, mapOf(1 to 2)), listOf(view.frames, view.tag, target.options))
    }
}
