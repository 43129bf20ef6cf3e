/*
 * Collects a reader's images and its last capture error, and clears the pending request whenever
 * either one arrives.
 */
package capture

import app.dispatch.CaptureError

import core.ImageProxy

/** Collects the images of a reader for the pending capture request. */
class ImageCollector {
    var pendingRequest: Any? = null
    val images = ArrayList<ImageProxy>()
    var lastError: CaptureError? = null
        private set

    fun onImageReceived(image: ImageProxy) {
        images.add(image)
        pendingRequest = null
    }

    fun onCaptureError(error: CaptureError) {
        // A later image does not clear lastError, so it still shows the most recent failure.
        lastError = error
        pendingRequest = null
    }
}
