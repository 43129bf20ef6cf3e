/*
 * Runs one of many unrelated small tasks chosen by taskType, each reading its inputs from the
 * three untyped slots payload, firstArg and secondArg and casting them to the types that branch
 * expects. A caller builds an instance either with the primary constructor and an explicit type or
 * with a secondary constructor that fixes the type, then hands it to whatever executor or handler
 * will call run. Beyond those slots the instance keeps only the callback field, which only the
 * default branch reads. A slot holding the wrong type makes run fail with a ClassCastException.
 */
package screens

import activity.BaseActivity

import analytics.AnalyticsHub
import analytics.FormatEventNotifier

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.AttachedSurfaceControl
import android.view.KeyEvent
import android.view.SurfaceView

import androidx.media3.exoplayer.O_2
import androidx.media3.exoplayer.audio.F_2
import androidx.media3.exoplayer.audio.H_2
import androidx.media3.session.H0_2
import androidx.media3.session.MediaSessionService
import androidx.media3.session.T0_2
import androidx.media3.session.Y_2
import androidx.media3.session.h1_2
import androidx.media3.session.l0_2
import androidx.media3.session.legacy.j0
import androidx.media3.session.m0_2
import androidx.media3.session.o1_2
import androidx.media3.session.q1_2
import androidx.media3.session.r1_2
import androidx.media3.session.u0_2
import androidx.media3.session.u1
import androidx.media3.session.w0_2

import backends.CctBackend

import bridges.AudioRendererBridge
import bridges.DrmEventRelay
import bridges.EntryDispatcher
import bridges.LiveDataHolder
import bridges.VideoRendererBridge

import callbacks.CustomCommandCallback

import camera.ColorRange
import camera.SurfaceRequestInfo

import capture.CaptureTarget
import capture.GlSurfaceProcessor

import collect.FrozenList
import collect.FrozenListBuilder

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.me52customerapp.CallAutomationModule

import concurrent.CallbackListener
import concurrent.CancelMarker
import concurrent.ResultFunction
import concurrent.ResultFuture
import concurrent.SameThreadExecutor
import concurrent.SettableResult

import core.TaskRunnable
import core.ValueObserver

import drm.DrmEventDispatcher
import drm.DrmEventListener

import emoji.LoadCallback

import emojiinit.BackgroundLoader

import events.EventRecord
import events.TransportTarget

import futures.FutureUtils

import handlers.ListenerHolder

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import java.util.logging.Logger

import logging.DebugLog

import media.TrackFormat

import mediasource.LoadData
import mediasource.MediaSourceListener
import mediasource.PeriodId

import mediasrc.VideoSource

import pip.PipModeConsumer

import playback.MediaPeriodQueueTracker

import preview.SurfaceViewPreview

import processing.DualSurfaceProcessor

import scheduling.EventScheduler

import support.SupportUtils

import surfaces.SurfaceCompat

import video.ExoPlayerVideoView
import video.LeaveHintRunnable

import workers.LocalEventStore

/**
 * A [Runnable] with a fixed number of input properties.
 */
class DispatchRunnable(@JvmField val payload: Any?, @JvmField val firstArg: Any?, @JvmField val secondArg: Any?, @JvmField val taskType: Int) :
    Runnable {

    /**
     * Outcome receiver for the default branch; only the four-argument scheduler constructor sets
     * it, so for every other instance it stays null and the safe calls below report nothing.
     */
    private var callback: T0_2? = null

    /**
     * Values 0 to 28 have their own branches; every other value, including the 29 set by the
     * scheduler constructor, falls to else.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val loader = payload as BackgroundLoader
                val callback = firstArg as LoadCallback
                val executor = secondArg as ThreadPoolExecutor
                try {
                    // A null config is turned into an exception so that it takes the same catch
                    // path as any other setup failure: the callback hears of it and the executor
                    // is shut down.
                    val compat = SupportUtils.createEmojiConfig(loader.context as Context)
                    if (compat == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = compat.owner as FontRequestLoader
                    // The executor is handed to the loader under the loader's lock, and this
                    // happens before load is called.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    (compat.owner as EmojiMetadataLoader).load(ExecutorLoadCallback(callback, executor))
                } catch (t: Throwable) {
                    // Failures anywhere in the branch end here, including a failed cast of
                    // compat.owner; after reporting, the pool is shut down so it accepts no
                    // further tasks.
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }

            1 -> {
                // A null firstArg skips the first call on the live data, while secondArg is passed
                // to f even when null.
                val scope = payload as LiveDataHolder
                val liveData: androidx.lifecycle.A_2 = scope.liveData as androidx.lifecycle.C_2

                // cancel for previous subscription
                val subscription = firstArg as ValueObserver?
                subscription?.let { liveData.i(it) }

                // subscribe the new observer
                liveData.f(secondArg as ValueObserver?)
            }

            2 -> {
                // The released flag chooses the runnable: firstArg runs when the processor is
                // already released, secondArg otherwise, so exactly one of them runs.
                if ((payload as GlSurfaceProcessor).released) {
                    (firstArg as Runnable).run()
                } else {
                    (secondArg as Runnable).run()
                }
            }

            3 -> {
                val colorRange = firstArg as ColorRange?
                val completer = secondArg as androidx.concurrent.futures.k_2
                val processor = payload as GlSurfaceProcessor
                try {
                    // On success b is called with null; only a RuntimeException from setup reaches
                    // d, and any Error escapes run without touching the completer.
                    processor.renderer.setup(colorRange)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }

            4 -> {
                // Both target and entry may be null; they are passed to dispatch unchanged.
                val dispatcher = payload as EntryDispatcher
                val target = firstArg as CaptureTarget?
                val entry = secondArg as Map.Entry<*, *>?

                dispatcher.dispatch(target, entry)
            }

            5 -> {
                val colorRange = firstArg as ColorRange?
                val completer = secondArg as androidx.concurrent.futures.k_2
                val processor = payload as DualSurfaceProcessor
                try {
                    // Same setup and completion sequence as branch 3, for a DualSurfaceProcessor.
                    processor.renderer.setup(colorRange)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }

            6 -> {
                // Same choice as branch 2, made on the DualSurfaceProcessor's released flag.
                if ((payload as DualSurfaceProcessor).released) {
                    (firstArg as Runnable).run()
                } else {
                    (secondArg as Runnable).run()
                }
            }

            7 -> {
                val context = payload as BaseActivity
                // The picture-in-picture listener is removed before the leave-hint listener;
                // either may be null.
                context.removeOnPictureInPictureModeChangedListener(firstArg as PipModeConsumer?)
                context.removeOnUserLeaveHintListener(secondArg as LeaveHintRunnable?)
            }

            8 -> {
                val view = payload as ExoPlayerVideoView
                val source = firstArg as VideoSource?

                val isSourceCurrent = view.sourceInitialized && source === view.currentSource
                // Identity with currentSource plus sourceInitialized decides: passing the very
                // instance already stored as currentSource while sourceInitialized is true does
                // nothing, but an equal yet distinct VideoSource object is initialized again.
                if (!isSourceCurrent) {
                    try {
                        view.initializePlayerSource(source)
                    } catch (e: Exception) {
                        (secondArg as ExoPlayerVideoView).needsSource = true
                        // On failure the view in secondArg is flagged with needsSource, the error
                        // is logged twice and printed, and an error event with code 1001 goes out
                        // on the payload view's emitter; the exception is not rethrown.
                        SupportUtils.log(
                            "ReactExoplayerView",
                            "Failed to initialize Player! 1"
                        )
                        SupportUtils.log("ReactExoplayerView", e.toString())
                        e.printStackTrace()
                        view.eventEmitter.errorEvents.dispatch(e.toString(), e, "1001")
                    }
                }
            }

            9 -> {
                val container = (payload as SurfaceViewPreview).surfaceCallback
                // Pending work on the surface callback is cancelled before either path runs.
                container.cancelPending()
                // When needsRetry is set the incoming request is not stored: the flag is cleared,
                // the request is marked as having no surface and its completer gets null, so the
                // next request takes the normal path.
                if (container.needsRetry) {
                    container.needsRetry = false
                    val request = firstArg as SurfaceRequestInfo
                    request.markNoSurface()
                    request.completer.b(null)
                } else {
                    val surfaceInfo = firstArg as SurfaceRequestInfo
                    // The normal path records the request, its release listener and its target
                    // size, and resets surfaceProvided before trying to complete.
                    container.request = surfaceInfo
                    container.releaseListener = secondArg as TaskRunnable?
                    container.targetSize = surfaceInfo.resolution
                    container.surfaceProvided = false
                    // If tryComplete returns false, the SurfaceView holder is fixed to the
                    // requested resolution, so a 1280x720 request sets width 1280 and height 720
                    // on the holder.
                    if (!container.tryComplete()) {
                        DebugLog.debug("SurfaceViewImpl")
                        container.owner.surfaceView.holder.setFixedSize(
                            surfaceInfo.resolution.width,
                            surfaceInfo.resolution.height)
                    }
                }
            }

            10 -> {
                // The dispatcher supplies windowIndex and periodId; the listener gets them with
                // the exception from secondArg, which may be null.
                val dispatcher = payload as DrmEventDispatcher
                (firstArg as DrmEventListener).onDrmError(
                    dispatcher.windowIndex, dispatcher.periodId, secondArg as Exception?)
            }

            11 -> {
                val signal = firstArg as kotlin.jvm.internal.p_2
                val cond = secondArg as Condition
                val lock: Lock = payload as ReentrantLock
                // Condition.signal must be called while holding the condition's lock, so payload
                // is expected to be the lock that cond belongs to.
                lock.lock()

                try {
                    // x works as a once-only flag: the first run sets it and signals, and later
                    // runs find it true and do nothing.
                    if (!signal.x) {
                        signal.x = true
                        cond.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }

            12 -> {
                val inputFuture = payload as ResultFuture
                val outputFuture = firstArg as SettableResult
                val function = secondArg as ResultFunction

                // Each way that reading the input can fail is mapped onto the output and ends the
                // branch, so transform only ever sees a value that was read successfully.
                var sourceResult: Any?
                try {
                    sourceResult = FutureUtils.getDoneValue(inputFuture)
                } catch (error: CancellationException) {
                    // Cancellation of the input reaches the output as cancellation, not as a
                    // failure.
                    outputFuture.cancel(false)
                    return
                } catch (error: ExecutionException) {
                    // The wrapper is unwrapped so the output fails with the input's own cause; the
                    // ExecutionException itself is used only when it has no cause.
                    outputFuture.setFailure(error.cause ?: error)
                    return
                } catch (error: RuntimeException) {
                    outputFuture.setFailure(error)
                    return
                } catch (error: Error) {
                    outputFuture.setFailure(error)
                    return
                }

                // A throwable from transform or from setResult fails the output instead of
                // escaping run.
                try {
                    outputFuture.setResult(function.transform(sourceResult))
                } catch (t: Throwable) {
                    outputFuture.setFailure(t)
                }
            }

            13 -> {
                val output = payload as SettableResult
                val task = firstArg as Y_2
                val result = secondArg as u1?
                try {
                    // Skip the work once the future has been cancelled
                    if (output.value !is CancelMarker) {
                        // Any throwable from run or setValue fails the output instead of
                        // propagating.
                        task.run()
                        // result may be null and is stored as given once task.run has returned.
                        output.setValue(result)
                    }
                } catch (t: Throwable) {
                    output.setFailure(t)
                }
            }

            14 -> {
                val holder = payload as O_2

                // The period list is built once; the tracker's queue gets a copy of it.
                val tracks = (firstArg as FrozenListBuilder).build()

                val hub: AnalyticsHub = holder.c
                // Both hub fields must already be set; the !! assertions throw a
                // NullPointerException otherwise.
                val player = hub.player!!
                val tracker = hub.periodTracker!!
                tracker.queue = FrozenList.copyOf(tracks)
                // With an empty list the playing and reading periods keep their old values and
                // secondArg is never cast, so it may then be null. For a list [p1, p2] and
                // secondArg p2, playingPeriod becomes p1 and readingPeriod p2.
                if (!tracks.isEmpty()) {
                    tracker.playingPeriod = tracks[0] as PeriodId?

                    val mediaPeriodId = secondArg as PeriodId
                    tracker.readingPeriod = mediaPeriodId
                }

                // currentPeriod is derived from the player, the new queue, the playing period and
                // period only when it is unset; an existing value is kept.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = MediaPeriodQueueTracker.findCurrentPeriod(
                        player,
                        tracker.queue as FrozenList,
                        tracker.playingPeriod,
                        tracker.period)
                }
                // The timeline refresh runs on every call, whether or not the list was empty.
                tracker.updateTimeline(player.M())
            }

            15 -> {
                // Unwraps the relay's target to reach the hub; the pair carries the window index
                // first and the period id second.
                val hub = ((payload as DrmEventRelay).target as ListenerHolder).listener as AnalyticsHub

                val pair = firstArg as Pair<*, *>
                hub.onDrmError(pair.first as Int, pair.second as PeriodId?, secondArg as Exception?)
            }

            16 -> {
                val bridge = payload as VideoRendererBridge

                val player = (bridge.component as androidx.media3.exoplayer.y_2).x

                val collector = player.r
                val eventTime = collector.currentEventTime()
                // Event id 1009 and a final notifier argument of 1 set this branch apart from
                // branch 28, which sends 1017 and 0.
                collector.sendEvent(eventTime, 1009, FormatEventNotifier(eventTime, firstArg as TrackFormat?, secondArg as androidx.media3.exoplayer.f_2?, 1))
            }

            17 -> {
                val controller = payload as androidx.media3.session.u_2
                controller.Z()

                val impl = controller.c
                // The set searched is impl.q when impl.l() is true and r1_2.b otherwise; the same
                // choice is made again below after another Z call.
                val base = if (impl.l()) impl.q else r1_2.b

                var match: q1_2? = null
                // Takes the first entry whose a is 0 and whose b equals the requested name; with
                // no match the branch does nothing.
                for (i in base.a.elementIterator()) {
                    val candidate = i as q1_2
                    if (candidate.a == 0 && candidate.b.equals(firstArg as String?)) {
                        match = candidate
                        break
                    }
                }

                if (match != null) {
                    controller.Z()
                    val otherBase = if (impl.l()) impl.q else r1_2.b
                    // The match must still be in the freshly read set before a new q1_2 is built
                    // from the name and the Bundle in secondArg.
                    if (otherBase.a.contains(match)) {
                        val commandName = firstArg as String?
                        val command = q1_2(commandName, secondArg as Bundle?)
                        controller.Z()
                        val future: ResultFuture =
                            if (impl.l()) {
                                val request = androidx.media3.session.y_2(impl, command)
                                val commands = impl.q
                                var binder: androidx.media3.session.p_2? = null
                                // When the new command is not in impl.q only a log line is written
                                // and binder stays null, yet impl.d is still called with the
                                // request.
                                if (!commands.a.contains(command)) {
                                    androidx.media3.common.util.b_2.F(
                                        "MCImplBase",
                                        "Controller isn't allowed to call custom session command:" +
                                                commandName,
                                    )
                                } else {
                                    binder = impl.y
                                }
                                impl.d(binder, request, false)
                            } else {
                                // When impl.l() is false no request is made and the future is
                                // completed at once with u1(-100).
                                FutureUtils.immediateResult(
                                    u1(-100),
                                )
                            }
                        // Both outcomes get the same CustomCommandCallback listener, run through
                        // SameThreadExecutor.INSTANCE.
                        val callback = CustomCommandCallback(commandName, false)
                        future.addListener(
                            CallbackListener(0, future, callback),
                            SameThreadExecutor.INSTANCE,
                        )
                    }
                }
            }

            18 -> {
                val session = payload as u0_2
                (firstArg as Runnable).run()
                // secondArg is handed on only after the runnable in firstArg has finished, even
                // when it is null.
                session.g.i_2.d(secondArg as l0_2?)
            }

            19 -> {
                val mediaButton = payload as android.support.v4.media.a_2
                val session = mediaButton.c as u0_2
                val controllerInfo = firstArg as l0_2
                // mediaButton.b is cleared after either branch.
                if (session.g(controllerInfo)) {
                    // The key event goes to session.a only when session.g accepts the controller;
                    // otherwise handler.G is called with a new w0_2 and the controller's a, and
                    // both controllerInfo.a and session.h must be non-null or the !! assertions
                    // throw.
                    session.a(secondArg as KeyEvent?, false)
                } else {
                    val userInfo: j0 = controllerInfo.a!!
                    val handler: H0_2 = session.h!!
                    handler.G(1, w0_2(handler, 1), userInfo, true)
                }
                mediaButton.b = null
            }

            20 -> {
                val service = payload as MediaSessionService

                MediaSessionService.b(service, firstArg as androidx.media3.session.h0_2?, secondArg as androidx.media3.session.n0_2?)
            }

            21 -> {
                val session = payload as u0_2
                // Runs only when session.h() is false, then passes session.s and secondArg to
                // h1_2.i.
                if (!session.h()) {
                    val provider: o1_2 = session.s
                    h1_2.i(
                        provider,
                        secondArg as m0_2?,
                    )
                }
            }

            22 -> {
                val holder = payload as androidx.media3.ui.D_2

                val surfaceControl: AttachedSurfaceControl? = (firstArg as SurfaceView).rootSurfaceControl
                // When the view has no root surface control nothing in this branch runs, not even
                // the runnable in secondArg.
                if (surfaceControl != null) {
                    // A new sync group replaces whatever holder.a held; the surface control is
                    // added to it before the runnable in secondArg runs, and F_2.r is called last.
                    holder.a = SurfaceCompat.newSyncGroup()
                    androidx.media3.common.util.b_2.i(
                        holder.a.add(surfaceControl, com.facebook.react.e_2(5)))
                    (secondArg as Runnable).run()

                    F_2.r(surfaceControl, H_2.h())
                }
            }

            23 -> {
                // Branches 23 to 26 only forward payload, firstArg and secondArg, in that order,
                // to a static method of the named class.
                HeadlessJsTaskService.a(payload as HeadlessJsTaskContext?, firstArg as HeadlessJsTaskConfig?, secondArg as HeadlessJsTaskService?)

            }

            24 -> {
                ReactInstanceManager.f(payload as ReactInstanceManager?, firstArg as Array<ReactInstanceEventListener>?, secondArg as ReactApplicationContext?)

            }

            25 -> {
                PausedInDebuggerOverlayDialogManager.c(payload as PausedInDebuggerOverlayDialogManager?, firstArg as String?, secondArg as DevSupportManager.PausedInDebuggerOverlayCommandListener?)

            }

            26 -> {
                CallAutomationModule.runForActivity(payload as CallAutomationModule?, firstArg as Activity?, secondArg as String?)

            }

            27 -> {
                // Same forwarding shape as branch 10, but to onMediaLoadData with the LoadData
                // from secondArg.
                val dispatcher = payload as SourceEventDispatcher
                (firstArg as MediaSourceListener).onMediaLoadData(dispatcher.windowIndex, dispatcher.periodId as PeriodId?, secondArg as LoadData?)
            }

            28 -> {
                val bridge = payload as AudioRendererBridge
                val player = (bridge.component as androidx.media3.exoplayer.y_2).x
                // The format is stored on the player first and read back from there, so the event
                // carries whatever player.O holds after the assignment.
                player.O = firstArg as TrackFormat?
                val format = player.O
                val collector = player.r
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1017, FormatEventNotifier(eventTime, format, secondArg as androidx.media3.exoplayer.f_2?, 0))
            }

            else -> {
                // These casts happen before the try, so a missing or mistyped firstArg throws out
                // of run and neither the logger nor the callback hears of it.
                val target = firstArg as TransportTarget
                val backendName = target.backendName
                val record = secondArg as EventRecord?
                val scheduler = payload as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    // An unknown backend name is reported to the callback as an
                    // IllegalArgumentException and nothing is handed on.
                    val backend = scheduler.registry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the record, then the guard runs a TaskRunnable of
                        // type 9 over the scheduler, target and decorated record; the callback
                        // gets null only when runGuarded returns normally.
                        val decorated = (backend as CctBackend).decorate(record)
                        (scheduler.guard as LocalEventStore).runGuarded(TaskRunnable(scheduler, target, decorated, 9))
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from lookup, decoration or runGuarded is logged and passed to
                    // the callback; an Error escapes run.
                    logger.warning("Error scheduling event ${e.message}")
                    callback?.onSchedule(e)
                }
            }
        }
    }

    /**
     * Fixes taskType 3, the GlSurfaceProcessor setup branch.
     */
    constructor(processor: GlSurfaceProcessor?, colorRange: ColorRange?, completer: androidx.concurrent.futures.k_2?) : this(processor, colorRange, completer, 3)

    /**
     * Fixes taskType 5, the DualSurfaceProcessor counterpart of branch 3.
     */
    constructor(processor: DualSurfaceProcessor?, colorRange: ColorRange?, completer: androidx.concurrent.futures.k_2?) : this(processor, colorRange, completer, 5)

    /**
     * Stores controller, commandName and args with taskType 17.
     */
    constructor(session: androidx.media3.session.h0_2?, controller: androidx.media3.session.u_2?, commandName: String?, args: Bundle?) : this(controller, commandName, args, 17)

    /**
     * Stores record as secondArg with taskType 29, which reaches the else branch, and result as
     * the callback told whether the record was stored.
     */
    constructor(scheduler: EventScheduler?, target: TransportTarget?, result: T0_2?, record: EventRecord?) : this(scheduler, target, record, 29) {
        callback = result
    }

}
