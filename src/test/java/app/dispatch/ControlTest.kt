/*
 * Checks camera control paths under Robolectric by building futures from ActionAdapter and
 * CallbackAdapter or by running TaskRunnable and DispatchRunnable. The tests cover provider init,
 * texture and surface view previews, screen flash, focus metering, pipeline start, live state
 * observation and frame output handover. Many futures stay pending until the main looper idles or
 * a completer or callback fires, so where each assertion sits matters.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import android.view.SurfaceView

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.n_2
import androidx.lifecycle.C_2
import androidx.lifecycle.MutableLiveData

import bridges.LiveDataHolder

import camera.InitConfig
import camera.MeteringAction
import camera.SurfaceRequest

import camera2.FocusMeteringControl
import camera2.ScreenFlashControl
import camera2.SessionPipeline

import cameraimpl.SessionStep

import holders.ControllerHolder

import impl.ObservableState
import impl.StateEvent

import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowSurfaceView

import preview.CameraController
import preview.PreviewSession
import preview.SurfaceViewPreview
import preview.TextureViewImpl

import provider.CameraProviderImpl
import provider.ProviderStep

import screens.DispatchRunnable

@RunWith(RobolectricTestRunner::class)
class ControlTest {
    private fun future(r: CallbackToFutureAdapter.Resolver<Any?>) = CallbackToFutureAdapter.getFuture(r)

    private fun request() = SurfaceRequest(Size(4, 3), { false }, true)

    /**
     * Waits at most five seconds and returns the cause of the thrown exception: a failed future
     * yields its error and a success yields null.
     */
    private fun cause(f: Future<*>) = runCatching { f.get(5, TimeUnit.SECONDS) }.exceptionOrNull()?.cause

    @Test
    fun initProvider() {
        val provider = CameraProviderImpl()
        val config = InitConfig(provider)
        val init = future(ActionAdapter(5, provider, config))
        // The init future completes only after the main looper runs its posted work.
        assertFalse(init.isDone)
        idleMainLooper()
        assertSame(provider, init.get())
        assertSame(provider, CallbackAdapter(ProviderStep(config, 0), 0).applyAsync(null).get())
        val other = future(ActionAdapter(5, provider, InitConfig(provider)))
        idleMainLooper()
        // A second init of the same provider with a new config must fail with
        // IllegalStateException.
        assertTrue(cause(other) is IllegalStateException)
    }

    @Test
    fun textureView() {
        val request = request()
        val view = TextureViewImpl().apply { surfaceRequest = request }
        val surface = Surface(SurfaceTexture(0))
        val provided = future(ActionAdapter(6, view, surface))
        // The surface reaches the request at once, while the future waits on the request's
        // completer.
        assertSame(surface, request.surface)
        assertFalse(provided.isDone)
        request.completer.b(1)
        idleMainLooper()
        assertEquals(1, provided.get())
        val next = future(CallbackAdapter(view, 22))
        assertFalse(next.isDone)
        view.onFrameDrawn()
        // This future completes only when a frame is drawn.
        assertTrue(next.isDone)
    }

    @Test
    fun surfaceView() {
        var fixed: Size? = null
        val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
            override fun setFixedSize(width: Int, height: Int) { fixed = Size(width, height) }
        }
        val preview = SurfaceViewPreview(object : SurfaceView(RuntimeEnvironment.getApplication()) {
            override fun getHolder() = holder
        })
        val callback = preview.surfaceCallback
        val kept = request()
        DispatchRunnable(preview, kept, null, 9).run()
        assertSame(kept, callback.request)
        // The request is recorded on the callback, and the holder's fixed size becomes the request
        // size, 4×3.
        assertEquals(kept.size, fixed)
        val retried = request()
        callback.needsRetry = true
        DispatchRunnable(preview, retried, null, 9).run()
        // With needsRetry set, a new request must clear the flag, and the completer call on that
        // request must return false.
        assertFalse(callback.needsRetry || retried.completer.b(1))
    }

    @Test
    fun screenFlash() {
        val control = ScreenFlashControl(Executors.newSingleThreadScheduledExecutor())
        assertNull(future(ActionAdapter(27, control, AtomicReference(1))).get(5, TimeUnit.SECONDS))
        // future { 0 } only returns a tag and never completes, so the wait runs out and the result
        // fails with TimeoutException.
        assertTrue(cause(ActionAdapter(0, control, n_2(future { 0 })).applyAsync(null)) is TimeoutException)
    }

    @Test
    fun focus() {
        val queue = ArrayList<Runnable>()
        val control = FocusMeteringControl { queue.add(it) }
        val focus = future(ActionAdapter(0, control, MeteringAction()))
        // The control posts exactly one runnable; the future completes only after it runs and
        // onFocusResult reports true.
        queue.single().run()
        control.onFocusResult(true)
        assertEquals(true, focus.get())
    }

    @Test
    fun startPipeline() {
        val pipeline = SessionPipeline()
        val step = SessionStep()
        assertSame(pipeline.started, ActionAdapter(26, pipeline, step).applyAsync(null))
        // Starting returns the pipeline's own started future and marks both pipeline and step.
        assertTrue(pipeline.prepared && step.active)
    }

    @Test
    fun liveState() {
        val live = C_2()
        val holder = LiveDataHolder(live)
        val old = ObservableState(MutableLiveData())
        val new = ObservableState(MutableLiveData())
        live.f(old)
        DispatchRunnable(holder, old, new, 1).run()
        assertTrue(live.hasObservers())
        TaskRunnable(11, holder, new).run()
        // DispatchRunnable with old and new leaves the live data observed, and TaskRunnable(11)
        // removes that observer.
        assertFalse(live.hasObservers())
        TaskRunnable(12, new, StateEvent(1)).run()
        new.active.set(false)
        TaskRunnable(12, new, StateEvent(2)).run()
        // Once new.active is false the event with 2 is ignored, so output keeps 1.
        assertEquals(1, new.output.value)
    }

    @Test
    fun frameOutput() {
        var handed: Any? = null
        val current = request()
        TaskRunnable(22, ControllerHolder(CameraController { handed = it }), current).run()
        assertSame(current, handed)
        var closed = 0
        val session = PreviewSession().apply { frameOutput = current; chain = AutoCloseable { closed++ } }
        TaskRunnable(23, session, request()).run()
        // A request other than the current frame output leaves frameOutput unchanged.
        assertSame(current, session.frameOutput)
        session.chain = AutoCloseable { closed++ }
        TaskRunnable(23, session, current).run()
        assertNull(session.frameOutput ?: session.chain)
        // The current request clears frameOutput and chain, and the counter shared by both chains
        // must reach 2.
        assertEquals(2, closed)
    }
}
