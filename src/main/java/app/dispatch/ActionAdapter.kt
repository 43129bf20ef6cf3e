/*
 * Routes many unrelated callback interfaces through one object whose integer kind, set at
 * construction, picks the behaviour and fixes how target and payload are cast. Camera surface and
 * renderer setup, event-store reads and deletes, subtitle extractor creation, track-info building,
 * analytics listener fan-out and future-returning async steps all read target and payload with
 * unchecked casts. A kind must therefore be paired with the types its branch expects, or a
 * ClassCastException follows at call time. Methods that switch on kind send every unmatched value
 * to their else branch, so an unknown kind falls through rather than failing. The object keeps no
 * mutable state, and each call reads only the three constructor values.
 */
package app.dispatch

import analytics.AnalyticsCollector
import analytics.EventTime
import analytics.PlaybackAnalyticsListener

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.location.Location
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.B_2

import camera.InitConfig
import camera.MeteringAction
import camera.RendererConfig
import camera.SurfaceInfo
import camera.SurfaceInfoListener
import camera.SurfaceRequest

import camera2.ControlTask
import camera2.FocusMeteringControl
import camera2.RecordBuilder
import camera2.ScreenFlashControl
import camera2.SessionPipeline

import cameraimpl.CaptureHost
import cameraimpl.CaptureSettings
import cameraimpl.ConfigOption
import cameraimpl.ImageReaderProxy
import cameraimpl.OnImageAvailableListener
import cameraimpl.OptionBundle
import cameraimpl.SessionStep

import collect.ImmutableItemList
import collect.ImmutableItems
import collect.ListBuilder

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.android.gms.tasks.OnSuccessListener
import com.me52customerapp.MqttService
import com.swmansion.reanimated.ReanimatedModule

import concurrent.ListenableFuture

import datatransport.Priority

import droplog.DropReason

import dual.DualSurfaceProcessor

import effects.EffectNode

import extractor.PassthroughExtractor
import extractor.SubtitleExtractorsFactory

import extractors.Extractor
import extractors.ExtractorsFactory

import futures.AsyncFunction
import futures.FutureChain
import futures.FutureUtils
import futures.ImmediateFuture
import futures.ListenerTask
import futures.TimeoutTask

import futureutil.FutureBuilder

import gl.GlChecks
import gl.InputFormat

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import logging.DebugLog

import media.AudioSettings
import media.EventFlags
import media.MediaFormat
import media.PlayerCommands
import media.PlayerSnapshot
import media.PlayerStatus
import media.TrackChange
import media.TrackGroupInfo
import media.VideoDimensions

import persistence.DatabaseFunction
import persistence.EventMetadata
import persistence.PersistedEvent
import persistence.SQLiteEventStore

import preview.TextureViewImpl

import processing.SnapshotResolver
import processing.SurfaceProcessorImpl
import processing.SurfaceResultCallback

import provider.CameraProviderImpl
import provider.ProviderStep

import runtime.TransportContext

import scheduling.Uploader

import shared.EventBundle
import shared.InitCallback

import subtitle.CueExtractor

import synchronization.CriticalSection

import tasks.InitTask

import trackselection.SelectionParameters
import trackselection.TextTrackInfo
import trackselection.TrackInfoFactory
import trackselection.VideoTrackInfo

import transport.ContextBuilder

import util.CameraStatics

/**
 * Callback adapter shared by several call sites. [kind] selects which call site's
 * behaviour runs; [target] and [payload] are the values that call site captured.
 */
class ActionAdapter(val kind: Int, val target: Any?, val payload: Any?) :
    OnImageAvailableListener, CallbackToFutureAdapter.Resolver<Any?>, SurfaceInfoListener, AsyncFunction,
    ListenerSet.Event<PlaybackAnalyticsListener>, ListenerSet.IterationFinishedEvent<PlaybackAnalyticsListener>,
    androidx.swiperefreshlayout.widget.k_2, OnSuccessListener<Any?>, UIBlock, ExtractorsFactory,
    TrackInfoFactory, CriticalSection, DatabaseFunction {

    /**
     * Kind 3 pairs a DualSurfaceProcessor with its RendererConfig, which the kind-3 branch of
     * attachCompleter reads back.
     */
    constructor(
        processor: DualSurfaceProcessor,
        payload: RendererConfig
    ) :
            this(3, processor, payload)

    /**
     * Kind 1 is the same pairing for a SurfaceProcessorImpl, read back by the kind-1 branch of
     * attachCompleter.
     */
    constructor(
        processor: SurfaceProcessorImpl,
        payload: RendererConfig,
    ) :
            this(1, processor, payload)

    /**
     * Kind 16 carries an EventTime and a payload, and startTime is not kept by this object.
     * invoke(listener) has no kind-16 case, so these objects reach its else branch,
     * onRenderedFirstFrame.
     */
    constructor(eventTime: EventTime, payload: Any?, startTime: Long) :
            this(16, eventTime, payload)

    /**
     * Chooses the GL input format. It is YUV only when the request's camera supports YUV and the
     * surface info asks for it; otherwise it is DEFAULT. The method casts target to
     * SurfaceProcessorImpl and payload to SurfaceRequest whatever the kind.
     */
    override fun onSurfaceInfo(info: SurfaceInfo) {
        val processor = this.target as SurfaceProcessorImpl
        var format = InputFormat.DEFAULT
        if ((this.payload as SurfaceRequest).camera.supportsYuv() && info.yuvRequested) {
            format = InputFormat.YUV
        }
        val renderer = processor.glRenderer
        // The initialization and GL-thread checks come before any renderer field is written.
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        // The program is reapplied only when the format actually changes, so repeated surface info
        // with the same format leaves the renderer alone.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format
            renderer.useProgram(renderer.program)
        }
    }

    /**
     * Loads up to config.loadBatchSize events for the context, fills the rest of the batch from
     * the same backend at other priorities, then attaches each event's metadata rows. The returned
     * list holds PersistedEvent values in load order.
     */
    override fun applyTo(db: Any?): Any? {
        val database = db as SQLiteDatabase
        val store = this.target as SQLiteEventStore
        val config = store.config
        val batchSize = config.loadBatchSize
        val context = this.payload as TransportContext
        // The first load uses the context's own priority and the full batch size.
        val events: ArrayList<Any?> = store.loadEvents(database, context, batchSize)
        // Priorities are walked in declaration order. For example, with a batch size of 100 and 60
        // events at the requested priority, the next priority may add up to 40, and once the list
        // reaches 100 the loop breaks.
        for (priority in Priority.values()) {
            // The requested priority is skipped because the first load already covered it.
            if (priority != context.priority) {
                val size = events.size
                val remaining = config.loadBatchSize - size
                if (remaining <= 0) {
                    break
                }
                // The new context copies the backend name and extras, so only the priority differs
                // from the original.
                val contextBuilder: ContextBuilder = TransportContext.builder()
                contextBuilder.setBackendName(context.backendName)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                contextBuilder.priority = priority
                contextBuilder.extras = context.extras
                events.addAll(store.loadEvents(database, contextBuilder.build(), remaining))
            }
        }
        // Maps each event id to the set of metadata rows read for it.
        val map = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a selection such as event_id IN (4,7,9). The comma goes between ids but not after
        // the last one. With no events, the parentheses enclose nothing.
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            builder.append((events[i] as PersistedEvent).id)
            if (i < events.size - 1) {
                builder.append(',')
            }
        }
        val selection = builder.append(')')
        val cursor: Cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        // The cursor is closed in finally, so it is released even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var set = map[eventId]
                if (set == null) {
                    set = HashSet()
                    map[eventId] = set
                }
                // Column 1 is the name and column 2 is the value, matching the projection order
                // above.
                set.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // ListIterator.set replaces entries in place, so the list keeps its order and size. Events
        // with no metadata rows are left untouched.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as PersistedEvent
            if (!map.containsKey(event.id)) {
                continue
            }
            // The stored record is rebuilt with every metadata pair added, then wrapped again with
            // the same id and context.
            val recordBuilder: RecordBuilder = event.event.toBuilder()
            val id = event.id
            for (metadata in map[id]!!) {
                recordBuilder.addMetadata(metadata.key, metadata.value)
            }
            val record = recordBuilder.build()
            iterator.set(PersistedEvent(id, event.context, record))
        }
        return events
    }

    /**
     * Forwards to the listener held in payload, but hands it the EventBundle from target in place
     * of the reader argument.
     */
    override fun onImageAvailable(reader: ImageReaderProxy) {
        val events = this.target as EventBundle
        (this.payload as OnImageAvailableListener).onImageAvailable(events)
    }

    /**
     * Returns exactly one extractor for the format. It is a CueExtractor built from the parser
     * factory when that factory supports the format, otherwise a PassthroughExtractor.
     */
    override fun createExtractors(): Array<Extractor> {
        val factory = this.target as SubtitleExtractorsFactory
        val parserFactory = factory.parserFactory
        val format = this.payload as MediaFormat
        return arrayOf<Extractor>(
            if (parserFactory.supportsFormat(format))
                CueExtractor(parserFactory.create(format), format)
            else
                PassthroughExtractor(format)
        )
    }

    /**
     * Builds one track info per format in the group, indexed by position. Kind 21 makes
     * VideoTrackInfo with a viewport-based size flag. Every other kind makes TextTrackInfo with
     * the language tag taken from payload.
     */
    override fun createTrackInfos(rendererIndex: Int, group: TrackGroupInfo, support: IntArray): ImmutableItemList = when (kind) {
        21 -> {
            // The payload array is indexed by renderer, so its length must exceed any
            // rendererIndex passed in.
            val mixedMimeSupport = (this.payload as IntArray)[rendererIndex]
            val params = this.target as SelectionParameters
            val viewportWidth = params.viewportWidth

            // Smallest pixel count among formats that still cover the viewport
            val min: Int = if (viewportWidth == Int.MAX_VALUE || params.viewportHeight == Int.MAX_VALUE) {
                // An unbounded viewport in either dimension means there is no limit, and every
                // format later gets noLimit true.
                Int.MAX_VALUE
            } else {
                val viewportHeight = params.viewportHeight
                var minPixelsDiffToTarget = Int.MAX_VALUE
                // Formats with non-positive width or height are skipped and can never set the
                // minimum.
                for (i in 0 until group.length) {
                    val format = group.formats[i]
                    val x = format.width
                    if (x <= 0) {
                        continue
                    }
                    val y = format.height
                    if (y <= 0) {
                        continue
                    }
                    val w: Int
                    val h: Int
                    // When orientation may change and the format's landscape-ness differs from the
                    // viewport's, the viewport is swapped. For example, a 1080x1920 viewport is
                    // treated as 1920x1080 for a 1920x1080 format.
                    if (params.viewportOrientationMayChange && (x > y) != (viewportWidth > viewportHeight)) {
                        w = viewportHeight
                        h = viewportWidth
                    } else {
                        w = viewportWidth
                        h = viewportHeight
                    }
                    // Finds the largest size with the format's aspect ratio that fits in w by h,
                    // rounding up. For a 1920x1080 format and a 1280x1280 viewport, 1920*1280 >=
                    // 1080*1280, so the size is (1280, ceil(1080*1280/1920)) = (1280, 720).
                    val corner1: Point = if (x * h >= y * w) {
                        Point(w, Util.ceilDivide(y * w, x))
                    } else {
                        Point(Util.ceilDivide(x * h, y), h)
                    }

                    val videoResolution = format.width * y

                    // Applies a 2% tolerance, truncated: each side must reach 98% of the fitted
                    // size. In the example above, width 1920 >= 1254 and height 1080 >= 705, so
                    // 2073600 pixels becomes the minimum if it is below the current one.
                    val bigEnoughWidth = format.width >= (corner1.x * 0.98f).toInt()
                    val bigEnoughHeight = y >= (corner1.y * 0.98f).toInt()
                    val lowerThanMinPixels = videoResolution < minPixelsDiffToTarget

                    if (bigEnoughWidth && bigEnoughHeight && lowerThanMinPixels) {
                        minPixelsDiffToTarget = videoResolution
                    }
                }
                // If no format covered the viewport, this stays Int.MAX_VALUE and every format is
                // marked noLimit.
                minPixelsDiffToTarget
            }

            val builder: ListBuilder = ImmutableItems.builder()
            for (i in 0 until group.length) {
                val format = group.formats[i]
                val width = format.width
                // A format with unknown width or height (-1) gets resolution -1, so it is flagged
                // only when there is no limit at all.
                val resolution = if (width != -1 && format.height != -1) width * format.height else -1
                // A format is within the limit when its pixel count is at most the smallest
                // covering size. This includes the covering format itself and any smaller one.
                val noLimit = min == Int.MAX_VALUE || resolution != -1 && resolution <= min
                builder.add(VideoTrackInfo(rendererIndex, group, i, params, support[i], mixedMimeSupport, noLimit))
            }
            builder.build()
        }
        else -> {
            val builder: ListBuilder = ImmutableItems.builder()
            for (i in 0 until group.length) {
                val params = this.target as SelectionParameters
                val languageTag = this.payload as String
                builder.add(TextTrackInfo(rendererIndex, group, i, params, support[i], languageTag))
            }
            builder.build()
        }
    }

    /**
     * Passes the ReanimatedModule from target, the list from payload and the manager straight to
     * ReanimatedModule.a.
     */
    override fun execute(manager: NativeViewHierarchyManager?) {
        ReanimatedModule.a(this.target as ReanimatedModule, this.payload as ArrayList<Any?>, manager)
    }

    /**
     * Wraps the flags together with the collector's event times into an EventBundle, then calls
     * onEvents with the payload and that bundle.
     */
    override fun invoke(listener: PlaybackAnalyticsListener, flags: EventFlags) {
        val events = EventBundle(flags, (this.target as AnalyticsCollector).eventTimes)
        listener.onEvents(this.payload as B_2, events)
    }

    /**
     * Kinds 7 and 9 through 15 each map to one listener callback, with target as the EventTime.
     * Every other kind, including 16 from the secondary constructor, calls onRenderedFirstFrame
     * with the payload uncast.
     */
    override fun invoke(listener: PlaybackAnalyticsListener) {
        when (kind) {
            7 -> listener.onPlayerCommands(this.target as EventTime, this.payload as PlayerCommands)
            9 -> listener.onAudioSettings(this.target as EventTime, this.payload as AudioSettings)
            10 -> listener.onPlayerStatus(this.target as EventTime, this.payload as PlayerStatus)
            11 -> listener.onTrackChange(this.target as EventTime, this.payload as TrackChange)
            12 -> listener.onPlayerSnapshot(this.target as EventTime, this.payload as PlayerSnapshot)
            13 -> listener.onDecoderCounters(this.target as EventTime, this.payload as androidx.media3.exoplayer.e_2)
            14 -> listener.onVideoDimensions(this.target as EventTime, this.payload as VideoDimensions)
            15 -> listener.onError(this.target as EventTime, this.payload as Exception)
            else -> listener.onRenderedFirstFrame(this.target as EventTime, this.payload)
        }
    }

    /**
     * Starts the async work for the kind and returns a debug label for the resulting future. The
     * completer is handed to the task, callback or listener each branch sets up, and this method
     * never completes it itself.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? = when (kind) {
        1 -> {
            val processor = this.target as SurfaceProcessorImpl
            val rendererConfig = this.payload as RendererConfig
            // Kinds 1 and 3 differ only in the processor's type; both schedule an InitTask through
            // executeSafely.
            processor.executeSafely(InitTask(processor, rendererConfig, completer), com.facebook.react.e_2(5))
            "Init GlRenderer"
        }
        3 -> {
            val processor = this.target as DualSurfaceProcessor
            val rendererConfig = this.payload as RendererConfig
            processor.executeSafely(InitTask(processor, rendererConfig, completer), com.facebook.react.e_2(5))
            "Init GlRenderer"
        }
        5 -> {
            val provider = this.target as CameraProviderImpl
            val initConfig = this.payload as InitConfig
            // The chain is set up under the provider's lock, so concurrent initialization calls
            // build their chains one at a time.
            synchronized(provider.lock) {
                // The chain starts from an already-completed future. The ProviderStep wrapped as
                // kind-18 CallbackAdapter runs as its transform on the main-thread executor.
                val chain = FutureChain.from(ImmediateFuture.EMPTY)
                val step = ProviderStep(initConfig, 1)
                val function = CallbackAdapter(step, 18)
                val callbackExecutor = CameraStatics.mainThreadExecutor()
                val transformed = FutureUtils.transform(chain, function, callbackExecutor)
                val callback = InitCallback(completer, initConfig, 5, false)
                val listenerExecutor = CameraStatics.mainThreadExecutor()
                // ListenerTask links the transformed future to InitCallback, which holds the
                // completer, and runs on the main thread.
                transformed.addListener(ListenerTask(0, transformed, callback), listenerExecutor)
            }
            "ProcessCameraProvider-initializeCameraX"
        }
        6 -> {
            val textureView = this.target as TextureViewImpl
            DebugLog.log("TextureViewImpl")
            val surfaceRequest = textureView.surfaceRequest
            val mainThreadExecutor = CameraStatics.mainThreadExecutor()
            val resultCallback = SurfaceResultCallback(completer, 2)
            val surface = this.payload as Surface
            // Offers the surface to the view's current request on the main-thread executor.
            // SurfaceResultCallback receives the outcome together with the completer.
            surfaceRequest.provideSurface(surface, mainThreadExecutor, resultCallback)
            "provideSurface[request=${textureView.surfaceRequest} surface=$surface]"
        }
        27 -> {
            val flashControl = this.target as ScreenFlashControl
            val executor = CameraStatics.callbackExecutor()
            val reference = this.payload as AtomicReference<*>
            // Kind 27 runs a ControlTask carrying the atomic reference on the camera callback
            // executor.
            executor.execute(ControlTask(flashControl, reference, completer, 1))
            "OnScreenFlashStart"
        }
        else -> {
            val focusControl = this.target as FocusMeteringControl
            val action = this.payload as MeteringAction
            val task = ControlTask(focusControl, completer, action, 2)
            // The default branch runs the metering task on the focus control's own executor.
            focusControl.executor.execute(task)
            "startFocusAndMetering"
        }
    }

    /**
     * Casts the result to Location and passes target, payload and that location to
     * MqttService.handleLocation.
     */
    override fun onSuccess(locationResult: Any?) {
        val location = locationResult as Location
        MqttService.handleLocation(this.target as Array<Location>, this.payload, location)
    }

    /**
     * Performs database work as a critical section. Kind 23 deletes the listed event ids. Every
     * other kind records a dropped-event count for each string key.
     */
    override fun execute(): Any? {
        when (kind) {
            23 -> {
                val store = (this.target as Uploader).eventStore as SQLiteEventStore
                val idsToDelete = this.payload as Iterable<*>
                // An empty id list skips the statement, so a DELETE is compiled only when there is
                // at least one id.
                if (idsToDelete.iterator().hasNext()) {
                    val query = "DELETE FROM events WHERE _id in " + SQLiteEventStore.toIdList(idsToDelete)
                    val sqLiteDatabase = store.getDb()
                    sqLiteDatabase.compileStatement(query).execute()
                }
                return null
            }
            else -> {
                val uploader = this.target as Uploader
                for (entry in (this.payload as HashMap<*, *>).entries) {
                    // Each map entry's Int value becomes the dropped count and its key the
                    // identifier, and all entries are recorded with the same drop reason.
                    val count = (entry.value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val id = entry.key as String
                    (uploader.clientHealthStore as SQLiteEventStore).recordLogEventDropped(count, reason, id)
                }
                return null
            }
        }
    }

    /**
     * Returns the next future in a chain. Kind 4 takes a snapshot through the effect node's
     * renderer. Kind 26 prepares and starts a session pipeline. Every other kind starts a timed
     * screen-flash task.
     */
    override fun applyAsync(value: Any?): ListenableFuture = when (kind) {
        4 -> {
            val host = this.target as CaptureHost
            val settingsList = this.payload as ArrayList<*>
            // Only the first capture settings entry is read. JPEG quality defaults to 100 and
            // rotation to 0 whenever retrieveOption throws IllegalArgumentException.
            val options: OptionBundle = (settingsList[0] as CaptureSettings).options
            val qualityOption: ConfigOption = CaptureSettings.JPEG_QUALITY
            var quality: Any? = 100
            try {
                quality = options.retrieveOption(qualityOption)
            } catch (e: IllegalArgumentException) {
            }
            // requireNonNull throws if the option holds null instead of an Int.
            val jpegQuality: Int = Objects.requireNonNull<Int>(quality as Int?)
            val rotationOptions: OptionBundle = (settingsList[0] as CaptureSettings).options
            val rotationOption: ConfigOption = CaptureSettings.ROTATION
            var rotation: Any? = 0
            try {
                rotation = rotationOptions.retrieveOption(rotationOption)
            } catch (e: IllegalArgumentException) {
            }
            val rotationDegrees: Int = Objects.requireNonNull<Int>(rotation as Int?)
            // The renderer is reached through the pipeline adapter's target, which must be an
            // EffectNode. A null renderer reference yields an already-failed future instead of a
            // thrown exception.
            val rendererRef = ((host.pipelineAdapter as CallbackAdapter).target as EffectNode).rendererRef
            val future: ListenableFuture
            if (rendererRef != null) {
                val processor = rendererRef.renderer as SurfaceProcessorImpl
                future = FutureUtils.nonCancellationPropagating(
                    FutureBuilder.getFuture(SnapshotResolver(processor, jpegQuality, rotationDegrees))
                )
            } else {
                val error = Exception("Failed to take picture: pipeline is not ready.")
                future = ImmediateFuture(error, 1)
            }
            future
        }
        26 -> {
            val pipeline = this.target as SessionPipeline
            // The order is prepare, activate the step, then start. The future returned by start is
            // the result.
            pipeline.prepare()
            (this.payload as SessionStep).activate()
            pipeline.start()
        }
        else -> {
            val flashControl = this.target as ScreenFlashControl
            // The timeout is three seconds, passed as 3000 ms to the task scheduled on the flash
            // control's scheduler.
            val timeout = TimeUnit.SECONDS.toMillis(3L)
            val observer = this.payload as androidx.concurrent.futures.n_2
            FutureBuilder.getFuture(
                TimeoutTask(
                    observer,
                    flashControl.scheduler,
                    timeout,
                    1
                )
            )
        }
    }
}
