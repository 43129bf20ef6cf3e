/*
 * Tracks the player's current source and whether it was set. initializePlayerSource checks the URI
 * before touching any state, so a failed call leaves all three fields as they were.
 */
package video

import mediasrc.VideoSource

class ExoPlayerVideoView {
    val eventEmitter = VideoEventEmitter()
    var sourceInitialized = false
        private set
    var currentSource: VideoSource? = null
        private set
    var needsSource = false

    /** Takes [source] as the player's source; a missing source or URI throws IllegalArgumentException. */
    fun initializePlayerSource(source: VideoSource?) {
        requireNotNull(source?.uri) { "No source URI" }
        currentSource = source
        sourceInitialized = true
        needsSource = false
    }
}
