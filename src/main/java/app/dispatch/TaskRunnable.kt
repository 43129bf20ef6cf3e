/*
 * Runs one of many small tasks, chosen by an integer kind, against a captured target and one
 * payload argument. Each handler casts both values to the types it expects, so a kind paired with
 * the wrong argument types fails with a ClassCastException when the task runs. Capture handlers
 * run on the main thread and hand work to the processor's executor. Kinds 1 and 3 re-enter this
 * class as kinds 6 and 5, so the final delivery runs on that executor. Render and recording
 * handlers wire SurfaceTextures on the renderer's GL thread, and the remaining kinds forward
 * events, states or callables to their holders.
 */
package app.dispatch

import impl.DeferrableSurface
import impl.ObservableState
import impl.StateEvent
import futures.ResultFuture
import callbacks.EventListener
import callbacks.StateHolder
import listeners.SurfaceListener
import processing.FrameListener
import processing.PendingSurface
import processing.RenderSession
import processing.RenderSurface
import compositing.TextureListener
import compositing.RecordingSession
import glutil.GlChecks
import media.Request
import provider.CameraFrame
import preview.CameraController
import preview.PreviewSession
import drm.PlayerTask
import playback.Event
import playback.Registry
import playback.SourceHolder
import slots.Slot
import core.ClosableFrame
import core.FrameOutput
import core.ImageProxy
import core.SurfaceReleaser
import work.SessionEvent
import work.WorkRequest
import hosts.Host
import workutil.Guard
import workutil.WorkCanceller
import frames.FrameEvent
import icons.IconView
import consumers.Subscription
import workimpl.ListenerHolder
import cameraview.CameraView
import cameraview.OrientationListener
import cameraview.ScaleListener
import cameraview.TouchListener
import cameraevents.PhotoSavedEvent
import holders.ControllerHolder
import camerautil.CameraUtils
import preconditions.Checks

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.Surface

import androidx.lifecycle.C_2
import androidx.media3.exoplayer.audio.M_2

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.uimanager.UIManagerHelper

import java.io.File
import java.util.Objects
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

/**
 * A `Runnable` that performs one of several small tasks, selected by [kind],
 * on a captured [target] with one [payload] argument.
 */
class TaskRunnable(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
) : Runnable {
    /**
     * Kinds 0 to 28 each have their own branch. Any other value, including a negative one, goes to
     * runGuarded, so the target must then be a Guard.
     */
    override fun run() {
        when (kind) {
            0 -> handleCapturedImage(target as CaptureTask, payload as ClosableFrame)
            1 -> handleSavedOutput(target as CaptureTask, payload as M_2)
            2 -> handleCapturedBitmap(target as CaptureTask, payload as Bitmap)
            3 -> handleCaptureResult(target as CaptureTask, payload as ImageProxy)
            4 -> removeSession(target as SessionRegistry, payload as CaptureSession)
            // Kinds 5 and 6 are scheduled by handleCaptureResult and handleSavedOutput, which
            // places them on the processor's executor rather than the main thread.
            5 -> deliverToCallback(target as ProcessorOutput, payload as ImageProxy)
            6 -> deliverSavedPhoto(target as ProcessorOutput, payload as M_2)
            7 -> forwardEvent(target as ListenerHolder, payload as SessionEvent)
            8 -> runInBackground(payload as Runnable)
            9 -> initCameraView(target as CameraView, payload as ResultFuture)
            10 -> checkSurfaceTermination(target as DeferrableSurface, payload as String)
            11 -> forwardState(target as StateHolder, payload as ObservableState)
            12 -> publishState(target as ObservableState, payload as StateEvent)
            13 -> completeAndCancel(target as androidx.concurrent.futures.k_2, payload as androidx.concurrent.futures.n_2)
            14 -> cancelWork(target as WorkRequest, payload as java.util.UUID)
            15 -> forwardFrameEvent(target as Host, payload as FrameEvent)
            16 -> addPendingSurface(target as RenderSession, payload as PendingSurface)
            17 -> attachRenderSurface(target as RenderSession, payload as RenderSurface)
            18 -> attachRenderInput(target as RenderSession, payload as FrameOutput)
            19 -> subscribeRelease(target as RenderSurface, payload as AtomicReference<*>)
            20 -> attachRecordingInput(target as RecordingSession, payload as FrameOutput)
            21 -> attachRecordingSurface(target as RecordingSession, payload as RenderSurface)
            22 -> forwardFrameOutput(target as ControllerHolder, payload as FrameOutput)
            23 -> releasePreview(target as PreviewSession, payload as FrameOutput)
            24 -> runCallable(target as SimpleSettableFuture, payload as Callable<*>)
            25 -> applyIcon(target as IconView, payload as Drawable)
            26 -> updateLoadingView(target as DevLoadingModule, payload as String)
            27 -> acquirePlayerSession(target as PlayerTask, payload as Request)
            28 -> activateSlot(target as SourceHolder, payload as Event)
            else -> runGuarded(target as Guard, payload as Runnable)
        }
    }

    /**
     * Lowers the priority of whatever thread is running the task before calling the runnable. A
     * failure to set the priority is swallowed so the runnable still runs. The lowered priority
     * stays on that thread after this returns.
     */
    private fun runInBackground(runnable: Runnable) {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
        } catch (_: Throwable) {
            // ignore
        }
        runnable.run()
    }

    /**
     * The guard is released in finally, so it is freed even when the runnable throws. The
     * exception still propagates to the caller.
     */
    private fun runGuarded(self: Guard, runnable: Runnable) {
        try {
            runnable.run()
        } finally {
            self.release()
        }
    }

    /**
     * Unlike the other capture handlers, this one neither checks the pending future nor releases
     * the session. On a closed session the bitmap is simply dropped. Mode 1 tells ProcessorTask
     * that it is handling a bitmap.
     */
    private fun handleCapturedBitmap(self: CaptureTask, bitmap: Bitmap) {
        val session = self.session
        CameraUtils.checkMainThread()
        if (session.closed) {
            return
        }
        val processor = session.processor
        processor.executor.execute(ProcessorTask(processor, bitmap, 1))
    }

    private fun deliverToCallback(self: ProcessorOutput, image: ImageProxy) {
        val callback = self.callback
            ?: throw IllegalStateException("One and only one callback is allowed.")
        callback.onCaptured(image)
    }

    /**
     * On a closed session the frame is closed here, because nothing downstream will take ownership
     * of it.
     */
    private fun handleCapturedImage(self: CaptureTask, image: ClosableFrame) {
        val session = self.session
        CameraUtils.checkMainThread()
        if (session.closed) {
            image.close()
            return
        }
        // Throws if the pending capture future has not completed. An out-of-order final result
        // therefore fails on the main thread instead of reaching the processor.
        Checks.checkState(
            session.pending.future.isDone(),
            "onImageCaptured() must be called before onFinalResult()"
        )
        // The session is released before the frame is queued, so the processor never starts work
        // for a session that is still held.
        session.release()
        val processor = session.processor
        processor.executor.execute(ProcessorTask(processor, image, 0))
    }

    /**
     * Follows the same checks as handleCapturedImage, but delivers the ImageProxy through kind 5
     * to the processor's callback.
     */
    private fun handleCaptureResult(self: CaptureTask, image: ImageProxy) {
        val session = self.session
        CameraUtils.checkMainThread()
        if (session.closed) {
            image.close()
            return
        }
        Checks.checkState(
            session.pending.future.isDone(),
            "onImageCaptured() must be called before onFinalResult()"
        )
        session.release()
        CameraUtils.checkMainThread()
        val processor = session.processor
        // Kind 5 makes deliverToCallback run on the processor's executor instead of the main
        // thread.
        processor.executor.execute(TaskRunnable(5, processor, image))
    }

    private fun removeSession(self: SessionRegistry, session: CaptureSession) {
        self.sessions.remove(session)
    }

    /**
     * Resolves the promise with a map that describes the saved photo and dispatches a
     * PhotoSavedEvent for the view. The callback and view casts happen before the try, so failures
     * there throw instead of rejecting the promise.
     */
    private fun deliverSavedPhoto(self: ProcessorOutput, results: M_2) {
        val callback = self.callback!!
        Objects.requireNonNull(callback)
        Objects.requireNonNull(results)
        val view = callback.view as CameraView
        val promise = callback.promise as Promise
        val savedUri = results.x as Uri?
        var resultUri = savedUri
        try {
            // Without a saved URI, the photo is reported from the target file.
            if (savedUri == null) {
                resultUri = Uri.fromFile(callback.file as File)
            }
            val documentId = resultUri?.getPath()
            val displayName = resultUri?.getLastPathSegment()
            val filesystemPath = resultUri?.getPath()
            // The event carries the saved URI string, or fallbackPath when no URI was saved. That
            // can differ from the promise's uri, which falls back to the callback file.
            val returnedUri = (savedUri ?: callback.fallbackPath as String).toString()
            val reactContext = view.reactContext
            val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
            val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, view.getId())
            // Without a dispatcher the event is skipped, but the promise is still resolved.
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent(
                    PhotoSavedEvent(surfaceId, view.getId(), returnedUri)
                )
            }
            val response = Arguments.createMap()
            response.putString("uri", resultUri!!.toString())
            response.putString("id", documentId)
            response.putString("name", displayName)
            // Width and height are the view's on-screen dimensions, not the photo's pixel size.
            response.putInt("width", view.getWidth())
            response.putInt("height", view.getHeight())
            response.putString("path", filesystemPath)
            promise.resolve(response)
        } catch (e: Exception) {
            Log.e("CameraKit", "Error while saving or decoding saved photo: ${e.message}", e)
            promise.reject("E_ON_IMG_SAVED", "Error while reading saved photo: ${e.message}")
        }
    }

    /**
     * The frame source is assigned before the listeners are created, and refresh runs last, once
     * the orientation and touch wiring is in place.
     */
    private fun initCameraView(view: CameraView, ref: ResultFuture) {
        val frameSource = ref.get() as CameraFrame

        view.frames = frameSource
        view.orientationListener = OrientationListener(view, view.getContext())
        view.orientationListener.enable()
        val gestureDetector =
            ScaleGestureDetector(
                view.getContext(),
                ScaleListener(view)
            )
        // Touches on touchTarget go through TouchListener, which holds the scale detector built
        // just above.
        view.touchTarget.setOnTouchListener(
            TouchListener(gestureDetector, view)
        )
        view.refresh()
    }

    private fun completeAndCancel(self: androidx.concurrent.futures.k_2, future: androidx.concurrent.futures.n_2) {
        self.b(null)
        future.cancel(true)
    }

    /**
     * Mirrors handleCaptureResult for saved output. A closed session returns without cleanup
     * because M_2 results are not closed here, and delivery goes through kind 6.
     */
    private fun handleSavedOutput(self: CaptureTask, results: M_2) {
        val session = self.session
        CameraUtils.checkMainThread()
        if (session.closed) {
            return
        }
        Checks.checkState(
            session.pending.future.isDone(),
            "onImageCaptured() must be called before onFinalResult()"
        )
        session.release()
        val processor = session.processor
        processor.executor.execute(TaskRunnable(6, processor, results))
    }

    private fun forwardFrameOutput(self: ControllerHolder, output: FrameOutput) {
        val controller = self.controller as CameraController
        controller.frameSink.onFrameOutput(output)
    }

    /**
     * Output and surface are cleared only when the given output is the very instance currently
     * held. This reference check keeps a stale release from clearing a newer output. The chain is
     * closed and cleared in either case.
     */
    private fun releasePreview(self: PreviewSession, output: FrameOutput) {
        val currentOutput = self.frameOutput
        if (currentOutput != null && currentOutput === output) {
            self.frameOutput = null
            self.frameSurface = null
        }
        val chain = self.chain
        if (chain != null) {
            chain.close()
            self.chain = null
        }
    }

    private fun addPendingSurface(self: RenderSession, slot: PendingSurface) {
        self.pendingSurfaces.add(slot)
    }

    /**
     * The frame count is incremented before the GL checks, so it rises even when a check throws.
     * The checks require an initialized renderer and the renderer's GL thread.
     */
    private fun attachRenderInput(self: RenderSession, output: FrameOutput) {
        self.frameCount++
        val renderer = self.renderer
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        // The SurfaceTexture is sized to the output so producers write buffers of the output's
        // width and height. The Surface wrapping it is passed to the output.
        val sourceTexture = SurfaceTexture(renderer.oesTextureId)
        sourceTexture.setDefaultBufferSize(
            output.size.width,
            output.size.height
        )
        val sourceSurface = Surface(sourceTexture)
        output.bind(
            self.scope,
            ActionAdapter(2, self, output)
        )
        // FrameListener receives the texture and surface it needs, tied to this specific output.
        output.attach(
            sourceSurface,
            self.scope,
            FrameListener(self, output, sourceTexture, sourceSurface)
        )
        // The frame-available listener is registered after attach, and its callbacks arrive on
        // self.handler's thread.
        sourceTexture.setOnFrameAvailableListener(self, self.handler)
    }

    /**
     * The surfaces map is keyed by RenderSurface, so attaching the same surface twice replaces its
     * EGL surface entry. The renderer always targets the most recently attached one.
     */
    private fun attachRenderSurface(self: RenderSession, surface: RenderSurface) {
        val eglSurface = surface.attach(self.scope, SurfaceListener(1, self, surface))
        self.renderer.setOutputSurface(eglSurface)
        self.surfaces[surface] = eglSurface
    }

    /**
     * The event's result is published only while the active flag is set. Events arriving while it
     * is inactive are dropped.
     */
    private fun publishState(self: ObservableState, event: StateEvent) {
        val active = self.active
        if (active.get()) {
            val value = event.result
            self.output.setValue(value)
        }
    }

    /**
     * Same as attachRenderSurface, but SurfaceListener kind 2 routes the callbacks to the
     * recording session.
     */
    private fun attachRecordingSurface(self: RecordingSession, surface: RenderSurface) {
        val eglSurface = surface.attach(self.scope, SurfaceListener(2, self, surface))
        self.renderer.setOutputSurface(eglSurface)
        self.surfaces[surface] = eglSurface
    }

    /**
     * Primary outputs draw into renderer.primaryId and the others into renderer.secondaryId. Each
     * gets its own SurfaceTexture sized to that output.
     */
    private fun attachRecordingInput(self: RecordingSession, output: FrameOutput) {
        self.count++
        val renderer = self.renderer
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        val isPrimary = output.isPrimary
        val textureId =
            if (isPrimary) renderer.primaryId
            else renderer.secondaryId
        val sourceTexture = SurfaceTexture(textureId)
        sourceTexture.setDefaultBufferSize(
            output.size.width,
            output.size.height
        )
        val sourceSurface = Surface(sourceTexture)
        output.attach(
            sourceSurface,
            self.scope,
            TextureListener(self, sourceTexture, sourceSurface)
        )
        // Only the secondary texture registers the frame-available listener. The primary texture
        // is stored without one.
        if (isPrimary) {
            self.primaryTexture = sourceTexture
        } else {
            self.secondaryTexture = sourceTexture
            sourceTexture.setOnFrameAvailableListener(self, self.handler)
        }
    }

    /**
     * The subscription is read from the reference when the task runs, not when it is created, so
     * the latest value set there is used.
     */
    private fun subscribeRelease(self: RenderSurface, requestRef: AtomicReference<*>) {
        val subscription = requestRef.get() as Subscription
        subscription.subscribe(SurfaceReleaser(self))
    }

    /**
     * The event is always forwarded with the constant 3 as its second argument.
     */
    private fun forwardEvent(self: ListenerHolder, event: SessionEvent) {
        val listener = self.listener
        (listener as EventListener).onEvent(event, 3)
    }

    private fun forwardState(self: StateHolder, state: ObservableState) {
        val liveData = self.liveData as C_2
        liveData.i(state)
    }

    /**
     * Blocks on self.future. On success it decrements openCount and passes the new value. Example:
     * an openCount of 3 sends 2 to finish, along with the current errorCount.
     */
    private fun checkSurfaceTermination(self: DeferrableSurface, caller: String) {
        try {
            self.future.get()
            // After the task is completed, the surface should be terminated.
            self.finish(
                DeferrableSurface.openCount.decrementAndGet(),
                DeferrableSurface.errorCount.get(),
                "Surface terminated"
            )
            return
        } catch (e: java.lang.Exception) {
            CameraUtils.warn(
                "DeferrableSurface",
                "Unexpected surface termination for $self\nStack Trace:\n$caller"
            )

            // closed and useCount are read under the surface's lock, so the message reports values
            // taken together. The caller's stack trace is logged before the throw.
            synchronized(self.lock) {
                throw IllegalArgumentException(
                    String.format(
                        "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        self,
                        self.closed,
                        self.useCount
                    ),
                    e
                )
            }
        }
    }

    private fun updateLoadingView(self: DevLoadingModule, value: String) {
        DevLoadingModule.a(self, value)
    }

    /**
     * The slot is looked up by the event's slotId in the registry's state and then marked active.
     */
    private fun activateSlot(self: SourceHolder, event: Event) {
        val slot = (self.owner.registry as Registry).state.slots[event.slotId] as Slot
        slot.setActive(true)
    }

    private fun runCallable(self: SimpleSettableFuture, callable: Callable<*>) {
        MessageQueueThreadImpl.b(self, callable)
    }

    /**
     * Does nothing when the player has no active users or this task is already releasing.
     * Otherwise the message created on the player's looper is stored in timer before the task
     * registers itself as a listener.
     */
    private fun acquirePlayerSession(self: PlayerTask, request: Request) {
        val player = self.player
        if (player.activeCount == 0 || self.releasing) {
            return
        }
        val looper = player.looper
        self.timer = player.createMessage(looper, self.target, request, false)
        player.listeners.add(self)
    }

    /**
     * The work identifier is passed on in its UUID string form.
     */
    private fun cancelWork(self: WorkRequest, id: UUID) {
        WorkCanceller.cancel(self, id.toString())
    }

    private fun forwardFrameEvent(self: Host, event: FrameEvent) {
        self.onFrameEvent(event)
    }

    private fun applyIcon(self: IconView, value: Drawable) {
        self.setIcon(value)
    }
}
