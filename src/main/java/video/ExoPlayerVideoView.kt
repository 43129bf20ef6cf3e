package video

import mediasrc.VideoSource

class ExoPlayerVideoView {
    val eventEmitter = VideoEventEmitter()
    var sourceInitialized = false
        private set
    var currentSource: VideoSource? = null
        private set
    var needsSource = false

    /** Takes [src] as the player's source; a missing source or URI throws IllegalArgumentException. */
    fun initializePlayerSource(src: VideoSource?) {
        requireNotNull(src?.uri) { "No source URI" }
        currentSource = src
        sourceInitialized = true
        needsSource = false
    }
}
