/*
 * Exercises GL-backed surface processors under Robolectric. The tests cover renderer init, surface
 * info handling, input and output wiring for single and dual inputs, snapshot capture, and
 * completers for provided and closed surfaces. Work that must run on the GL thread goes through
 * onGl, which blocks until the processor's scope runs it. Some checks read SurfaceTexture state by
 * reflection to see which looper delivers frames.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Size
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter.getFuture

import camera.RendererConfig
import camera.SurfaceInfo
import camera.SurfaceRequest

import cameraimpl.CaptureHost
import cameraimpl.CaptureSettings

import consumers.Subscription

import effects.EffectNode
import effects.RendererHolder

import gl.InputFormat.DEFAULT
import gl.InputFormat.YUV

import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField

import processing.DualSurfaceProcessor
import processing.GlProcessor
import processing.RenderSurface
import processing.SettableSurface
import processing.SurfaceOutputImpl
import processing.SurfaceProcessorImpl

@RunWith(RobolectricTestRunner::class)
class GlTest {
    private val p = SurfaceProcessorImpl()
    private val config = RendererConfig()

    /**
     * Queues a FutureTask on the processor's scope and waits up to five seconds; with the default
     * empty block it waits out all earlier queued work.
     */
    private fun onGl(on: GlProcessor, block: () -> Unit = {}) = FutureTask(block).also { on.scope.execute(it) }.get(5, SECONDS)
    private fun request(yuv: Boolean = true, primary: Boolean = true) = SurfaceRequest(Size(64, 48), { yuv }, primary)
    /**
     * Reads the handler a SurfaceTexture keeps for its frame listener; null means no listener was
     * set.
     */
    private fun looper(t: SurfaceTexture?) = getField<Handler?>(t, "mOnFrameAvailableHandler")?.looper
    private fun surface() = Surface(SurfaceTexture(0))
    private fun init(adapter: ActionAdapter) = getFuture(adapter).get(5, SECONDS)

    @Test
    fun initRenderer() {
        init(ActionAdapter(p, config))
        assertEquals("GL Thread", p.renderer.glThread!!.name)
        // A second init of the same processor must fail with IllegalStateException as the cause.
        assertTrue(assertThrows(ExecutionException::class.java) { init(ActionAdapter(p, config)) }.cause is IllegalStateException)
        p.release()
        var fellBack = false
        // After release, executeSafely must skip the task and run the fallback.
        p.executeSafely({ fail() }, { fellBack = true })
        assertTrue(fellBack)
    }

    @Test
    fun surfaceInfo() {
        val info = SurfaceInfo(true)
        val adapter = ActionAdapter(2, p, request())
        assertThrows(IllegalStateException::class.java) { adapter.onSurfaceInfo(info) }
        init(ActionAdapter(p, config))
        // onSurfaceInfo must throw both before init and when called off the GL thread.
        assertThrows(IllegalStateException::class.java) { adapter.onSurfaceInfo(info) }
        onGl(p) { adapter.onSurfaceInfo(info); adapter.onSurfaceInfo(info) }
        // Two calls with the same info give YUV input and a program use count of 1.
        assertEquals(listOf(YUV, 1), listOf(p.renderer.inputFormat, p.renderer.programUses))
        onGl(p) { ActionAdapter(2, p, request(yuv = false)).onSurfaceInfo(info) }
        assertEquals(DEFAULT, p.renderer.inputFormat)
    }

    @Test
    fun rendering() {
        init(ActionAdapter(p, config))
        val input = request()
        val out = RenderSurface(surface())
        onGl(p) { TaskRunnable(18, p, input).run() }
        input.info = SurfaceInfo(true)
        onGl(p) { TaskRunnable(17, p, out).run() }
        // Input frames must arrive on the processor handler's looper, with a frame count of 1.
        assertEquals(listOf(YUV, 1, p.handler.looper), listOf(p.renderer.inputFormat, p.frameCount, looper(shadowOf(input.surface).surfaceTexture)))
        assertEquals(setOf(p.surfaces[out]), p.renderer.outputSurfaces)
        val ref = AtomicReference<Subscription>()
        TaskRunnable(19, out, ref).also { ref.set(Subscription()) }.run()
        ref.get().fire()
        input.completer.b(null)
        onGl(p)
        // After the input's completer runs and the GL queue drains, the frame count drops to 0 and
        // all surfaces are cleared.
        assertTrue(p.frameCount == 0 && p.surfaces.isEmpty() && p.renderer.outputSurfaces.isEmpty())
    }

    @Test
    fun recording() {
        val d = DualSurfaceProcessor()
        init(ActionAdapter(d, config))
        val inputs = listOf(request(), request(primary = false))
        val out = RenderSurface(surface())
        onGl(d) { inputs.forEach { TaskRunnable(20, d, it).run() }; TaskRunnable(21, d, out).run() }
        // Only the secondary texture gets a frame listener, on the processor handler's looper.
        assertEquals(listOf(null, d.handler.looper), listOf(looper(d.primaryTexture), looper(d.secondaryTexture)))
        assertEquals(setOf(d.surfaces[out]), d.renderer.outputSurfaces)
    }

    @Test
    fun snapshot() {
        val settings = arrayListOf(CaptureSettings(mapOf(CaptureSettings.JPEG_QUALITY to 80)))
        val host = { node: EffectNode -> ActionAdapter(4, CaptureHost(CallbackAdapter(node, 0)), settings) }
        val adapter = host(EffectNode(RendererHolder(p)))
        adapter.applyAsync(null).cancel(true)
        val taken = adapter.applyAsync(null)
        onGl(p)
        val cancelled = p.pendingSurfaces[0]
        // The pending surface takes JPEG quality 80 from the settings and rotation 0.
        assertEquals(listOf(80, 0), listOf(cancelled.jpegQuality, cancelled.rotationDegrees))
        // Completer.set returns true, so cancelling the first request had not completed this
        // surface.
        assertTrue(cancelled.completer.set(null))
        onGl(p) { p.onFrameAvailable(SurfaceTexture(0)) }
        // A frame on the GL thread completes the second snapshot with null.
        assertNull(taken.get(5, SECONDS))
        val none = assertThrows(Exception::class.java) { host(EffectNode(null)).applyAsync(null).get() }
        assertEquals("Failed to take picture: pipeline is not ready.", none.cause!!.message)
    }

    @Test
    fun completers() {
        val settable = SettableSurface()
        val provided = getFuture(CallbackAdapter(settable, 7))
        settable.futureCompleter!!.set(1)
        val out = SurfaceOutputImpl(surface())
        val closed = getFuture(CallbackAdapter(out, 8))
        out.close()
        // The provided future takes the completer's value 1, and the closed future completes on
        // close.
        assertTrue(provided.get() == 1 && closed.isDone)
    }
}
