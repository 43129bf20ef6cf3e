/*
 * Links a SurfaceView holder's events to a waiting surface request. surfaceChanged records the
 * size and retries delivery, tryComplete hands the surface over at most once per request, and
 * surfaceDestroyed clears the request and the size so that the next request starts fresh.
 */
package preview

import android.util.Size
import android.view.SurfaceHolder

import camera.SurfaceRequestInfo

import core.TaskRunnable

import util.CameraStatics

/** Hands the SurfaceView's surface to the current request once the surface has the requested size. */
class SurfaceRequestCallback(val owner: SurfaceViewPreview) : SurfaceHolder.Callback {
    var needsRetry = false
    var request: SurfaceRequestInfo? = null
    var releaseListener: TaskRunnable? = null
    var targetSize: Size? = null
    var surfaceProvided = false
    /**
     * Stays null until the first surfaceChanged, since surfaceCreated does not carry a size.
     */
    private var currentSize: Size? = null

    /** Finishes a request that is still waiting, with no surface. */
    fun cancelPending() {
        if (!surfaceProvided) request?.markNoSurface()
    }

    /** Provides the surface if it is there at the target size; true once it was handed over. */
    fun tryComplete(): Boolean {
        // Copied into a local so that the null check holds for the smart cast.
        val request = request
        // Sizes compare by width and height: with a target of 1920x1080 and a current size of
        // 1280x720, the request waits, and a later surfaceChanged to 1920x1080 delivers the
        // surface.
        if (surfaceProvided || request == null || currentSize == null || currentSize != targetSize) return false
        // Captured now, so replacing releaseListener later does not change what this request runs
        // on release.
        val listener = releaseListener
        request.provideSurface(owner.surfaceView.holder.surface, CameraStatics.mainThreadExecutor()) { listener?.run() }
        surfaceProvided = true
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        currentSize = Size(width, height)
        tryComplete()
    }

    /** A surface lost while in use makes the next request retry; a waiting request is finished. */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (surfaceProvided) needsRetry = true else cancelPending()
        surfaceProvided = false
        request = null
        currentSize = null
    }
}
