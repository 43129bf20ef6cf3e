package workutil

import work.WorkRequest

object WorkCanceller {
    fun cancel(r: WorkRequest, id: String) {
        r.works.remove(id)?.cancel(true)
    }
}
