package video

import mediasrc.VideoSource

class CmcdHolder(val props: Any?)

class ErrorEvent(val message: String, val error: Exception, val code: String)

class ErrorEvents {
    /** The error events sent to JS, in order. */
    val sent: MutableList<ErrorEvent> = ArrayList()

    fun dispatch(message: String, e: Exception, code: String) {
        sent.add(ErrorEvent(message, e, code))
    }
}

class VideoEventEmitter {
    val errorEvents = ErrorEvents()
}

class ExoPlayerVideoView(val eventEmitter: VideoEventEmitter) {
    var sourceInitialized = false
        private set
    var currentSource: VideoSource? = null
        private set
    var needsSource = false

    /** Prepares the player for [src]; a missing source or URI throws IllegalArgumentException. */
    fun initializePlayerSource(src: VideoSource?) {
        requireNotNull(src?.uri) { "No source URI" }
        currentSource = src
        sourceInitialized = true
        needsSource = false
    }
}
