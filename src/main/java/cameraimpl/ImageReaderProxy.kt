/*
 * Declares a reader that yields its newest image and the listener told when images are available.
 */
package cameraimpl

import core.ImageProxy

fun interface ImageReaderProxy {
    /** The newest image, or null; throws IllegalStateException when none can be acquired. */
    fun acquireLatestImage(): ImageProxy?
}

interface OnImageAvailableListener {
    fun onImageAvailable(reader: ImageReaderProxy)
}
