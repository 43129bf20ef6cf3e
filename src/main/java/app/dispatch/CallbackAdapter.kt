/*
 * Adapts one captured target to many callback interfaces, with kind choosing the branch in the
 * methods that have more than one behaviour. Several methods ignore kind and simply cast target,
 * so each object must be built with the target type its caller's interface expects. Its jobs
 * include writing subtitle cues into an extractor, failing image captures that cannot get an
 * image, building CMCD settings, closing search views, returning preset DRM and data-source
 * objects, and storing future completers on surfaces and views.
 */
package app.dispatch

import android.net.Uri
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.C
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet

import callbacks.ResultCallback

import camera.ImageAcquireException
import camera.ImageReaderResource

import cameraimpl.ImageReaderProxy
import cameraimpl.OnImageAvailableListener

import capture.ImageCollector

import cmcd.CmcdSettings

import collect.ListBuilder

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import completion.CompletionAdapter

import concurrent.ListenableFuture

import config.CmcdSettingsFactory

import coroutines.Deferred
import coroutines.Job

import datasource.DataSource
import datasource.DataSourceFactory
import datasource.PresetDataSource

import drm.DrmManager
import drm.DrmManagerProvider
import drm.MediaDrmProvider
import drm.PlayerMediaDrm
import drm.PresetMediaDrm

import encoding.CueSerializer

import filters.UriFilter

import function.ValueFunction

import functions.SuccessHandler

import futures.AsyncFunction

import handlers.ValueHandler

import java.util.UUID

import media.AudioSettings
import media.MediaEntry
import media.MediaInfo
import media.PlayerEventListener
import media.TrackSet

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

import playlist.PlaylistItem

import preview.TextureViewImpl

import processing.SettableSurface
import processing.SurfaceOutputImpl

import props.CmcdProps

import provider.CameraProviderImpl
import provider.ProviderStep

import request.RequestConfigAdapter

import screens.CustomSearchView
import screens.ScreenContainer
import screens.ScreensShadowNode
import screens.SearchBackCallback
import screens.SearchBarView

import subtitle.CueExtractor
import subtitle.CueSample
import subtitle.TimedCues

import text.UriMatcher

import util.CameraStatics

import video.CmcdHolder

/**
 * Callback adapter shared by several call sites. [kind] selects which call site's
 * behaviour runs; [target] is the value that call site captured.
 */
class CallbackAdapter(val target: Any?, val kind: Int) :
    OnImageAvailableListener, ResultCallback, OnSuccessListener<Any?>, OnCompleteListener<Any?>,
    SearchView.OnCloseListener, UIBlock, CallbackToFutureAdapter.Resolver<Any?>, ValueHandler,
    CmcdSettingsFactory, MediaDrmProvider, DataSourceFactory, DrmManagerProvider, Consumer<TimedCues>,
    AsyncFunction, ValueFunction, UriFilter, EventListener.Factory, ListenerSet.Event<PlayerEventListener> {

    /**
     * Kind 16 stores each cue batch as an encoded sample in the extractor. Every other kind adds
     * the raw cues to a ListBuilder.
     */
    override fun accept(cues: TimedCues) {
        when (kind) {
            16 -> {
                val extractor = this.target as CueExtractor
                val sample = CueSample(cues.startTimeUs, CueSerializer.encode(cues.cues, cues.durationUs))
                extractor.samples.add(sample)
                val seekTimeUs = extractor.seekTimeUs
                // Every sample is added to samples, but only those at or after seekTimeUs are
                // written now. When the seek time is TIME_UNSET, all of them are written.
                if (seekTimeUs == C.TIME_UNSET || cues.startTimeUs >= seekTimeUs) {
                    extractor.writeSample(sample)
                }
            }
            else -> (this.target as ListBuilder).add(cues)
        }
    }

    /**
     * ActionAdapter's kind-5 branch builds this with kind 18 as the transform step of the provider
     * init chain, so the step's result must be a ListenableFuture.
     */
    override fun applyAsync(value: Any?): ListenableFuture {
        return (this.target as ProviderStep).invoke(value) as ListenableFuture
    }

    /**
     * Passes the newest image to the collector. If there is no image, or acquiring one throws
     * IllegalStateException, the pending request, if any, fails with ImageAcquireException. With
     * no pending request nothing is reported.
     */
    override fun onImageAvailable(reader: ImageReaderProxy) {
        val collector = this.target as ImageCollector
        try {
            val image = reader.acquireLatestImage()
            if (image != null) {
                collector.onImageReceived(image)
                return
            }
            val request = collector.pendingRequest as CaptureRequestInfo?
            if (request != null) {
                val requestId = request.requestId
                // The no-image path has no cause to attach, while the exception path below keeps e
                // as the cause.
                val error = ImageAcquireException("Failed to acquire latest image", null)
                collector.onCaptureError(CaptureError(requestId, error))
                return
            }
        } catch (e: IllegalStateException) {
            val request = collector.pendingRequest as CaptureRequestInfo?
            if (request != null) {
                val error = ImageAcquireException("Failed to acquire latest image", e)
                collector.onCaptureError(CaptureError(request.requestId, error))
            }
        }
    }

    /**
     * Kind 10 builds new settings, with a random session id on every call and the entry's media id
     * as content id. Other kinds delegate to the wrapped factory.
     */
    override fun createCmcdSettings(mediaEntry: MediaEntry): CmcdSettings = when (kind) {
        10 -> {
            val holder = this.target as CmcdHolder
            val sessionId = UUID.randomUUID().toString()
            val contentId = mediaEntry.mediaId
            val callback = RequestConfigAdapter(holder, 17)
            val mode = (holder.props as CmcdProps).mode
            // Props modes 0 and 1 pass through unchanged. Any other value logs a warning and
            // becomes 0.
            val cmcdMode = when (mode) {
                0 -> 0
                1 -> 1
                else -> {
                    CameraStatics.logWarning("CMCDConfig", "Unsupported mode: $mode, fallback on MODE_REQUEST_HEADER")
                    0
                }
            }
            CmcdSettings(sessionId, contentId, callback, cmcdMode)
        }
        else -> (this.target as CmcdSettingsFactory).createCmcdSettings(mediaEntry)
    }

    override fun create(call: Call): EventListener {
        return Util.a(this.target as EventListener, call)
    }

    /**
     * Kind 4 runs the close listener, giving false when none is set, then removes the back-press
     * callback once. Resetting the flag stops a later close from removing it again. Other kinds
     * hand the close to SearchBarView and report false.
     */
    override fun onClose(): Boolean = when (kind) {
        4 -> {
            val searchView = this.target as CustomSearchView
            val closeListener = searchView.closeListener
            val result = closeListener?.onClose() ?: false
            val backPressOverrider = searchView.backPressOverrider
            if (backPressOverrider.callbackAdded) {
                (backPressOverrider.callback as SearchBackCallback).remove()
                backPressOverrider.callbackAdded = false
            }
            result
        }
        else -> {
            SearchBarView.handleClose(this.target as SearchBarView)
            false
        }
    }

    /**
     * Ignores the media entry and returns the DrmManager in target, so every entry shares one
     * instance.
     */
    override fun getDrmManager(mediaEntry: MediaEntry): DrmManager {
        return this.target as DrmManager
    }

    /**
     * A null manager, or a view that is not a ScreenContainer, makes this a no-op.
     */
    override fun execute(manager: NativeViewHierarchyManager?) {
        if (manager != null) {
            val view: View? = manager.resolveView((this.target as ScreensShadowNode).reactTag)
            if (view is ScreenContainer) {
                view.performUpdates()
            }
        }
    }

    /**
     * Returns the preset DRM object whatever the scheme UUID.
     */
    override fun acquireMediaDrm(uuid: UUID): PlayerMediaDrm {
        return this.target as PresetMediaDrm
    }

    /**
     * Returns the same preset data source on every call rather than a new one.
     */
    override fun createDataSource(): DataSource {
        return this.target as PresetDataSource
    }

    /**
     * Kind 26 reports media info, kind 27 reports audio settings, and every other kind reports a
     * track-set change.
     */
    override fun invoke(listener: PlayerEventListener) {
        when (kind) {
            26 -> listener.onMediaInfoChanged(this.target as MediaInfo)
            27 -> listener.onAudioSettingsChanged(this.target as AudioSettings)
            else -> listener.onTrackSetChanged(this.target as TrackSet)
        }
    }

    /**
     * Stores the completer where its owner can complete it later and returns a debug label. No
     * branch completes it here.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? = when (kind) {
        7 -> {
            val surface = this.target as SettableSurface
            // Assigning the field replaces any completer the surface held before.
            surface.futureCompleter = completer
            "SettableFuture hashCode: ${surface.hashCode()}"
        }
        8 -> {
            (this.target as SurfaceOutputImpl).closeCompleter = completer
            "SurfaceOutputImpl close future complete"
        }
        22 -> {
            (this.target as TextureViewImpl).nextFrameCompleter.set(completer)
            "textureViewImpl_waitForNextFrame"
        }
        else -> {
            val deferred: Job = this.target as Deferred
            // The CompletionAdapter receives both the completer and the deferred, and is
            // registered to run when the job finishes.
            deferred.invokeOnCompletion(CompletionAdapter(1, completer, deferred))
            "Deferred.asListenableFuture"
        }
    }

    /**
     * Closes the reader resource on every completion, since onComplete is called for success,
     * failure and cancellation alike.
     */
    override fun onComplete(result: Task<Any?>) {
        (this.target as ImageReaderResource).close()
    }

    override fun onSuccess(result: Any?) {
        (this.target as SuccessHandler).invoke(result)
    }

    /**
     * Kind 9 only casts the input to PlaylistItem. Other kinds run the ProviderStep and cast its
     * result to CameraProviderImpl.
     */
    override fun transform(input: Any?): Any? = when (kind) {
        9 -> input as PlaylistItem
        else -> (this.target as ProviderStep).invoke(input) as CameraProviderImpl
    }

    /**
     * The Uri is fixed when the object is built and the matcher arrives as the argument, so one
     * filter can test the same Uri against many matchers.
     */
    override fun apply(matcher: Any?): Boolean {
        val uri = this.target as Uri
        return (matcher as UriMatcher).matches(uri)
    }
}
