/*
 * Removes the future stored under id and cancels it with interruption; an unknown id does nothing.
 */
package workutil

import work.WorkRequest

object WorkCanceller {
    fun cancel(request: WorkRequest, id: String) {
        request.works.remove(id)?.cancel(true)
    }
}
