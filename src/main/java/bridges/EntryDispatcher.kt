/*
 * Copies one map entry into a capture target's options, replacing any value already stored under
 * that key.
 */
package bridges

import capture.CaptureTarget

/** Delivers option entries to their capture targets. */
class EntryDispatcher {
    fun dispatch(target: CaptureTarget?, entry: Map.Entry<*, *>?) {
        // A null target or entry is ignored and no error is raised.
        if (target != null && entry != null) {
            target.options[entry.key] = entry.value
        }
    }
}
