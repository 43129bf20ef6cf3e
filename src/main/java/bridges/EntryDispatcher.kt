package bridges

import capture.CaptureTarget

/** Delivers option entries to their capture targets. */
class EntryDispatcher {
    fun dispatch(source: CaptureTarget?, entry: Map.Entry<*, *>?) {
        if (source != null && entry != null) {
            source.options[entry.key] = entry.value
        }
    }
}
