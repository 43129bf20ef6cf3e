/*
 * Keeps error events in memory: dispatch appends one event per call in order, and each
 * VideoEventEmitter owns one list.
 */
package video

class CmcdHolder(val props: Any?)

class ErrorEvent(val message: String, val error: Exception, val code: String)

class ErrorEvents {
    /** The error events sent to JS, in order. */
    val sent: MutableList<ErrorEvent> = ArrayList()

    fun dispatch(message: String, error: Exception, code: String) {
        sent.add(ErrorEvent(message, error, code))
    }
}

class VideoEventEmitter {
    val errorEvents = ErrorEvents()
}
