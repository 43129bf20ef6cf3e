/*
 * Period identity, plus a listener that is told of load data per window index; both the period id
 * and the data may be null.
 */
package mediasource

/** Identifies a media period by the uid of the timeline period it plays. */
class PeriodId(val uid: Any)

class LoadData

interface MediaSourceListener {
    fun onMediaLoadData(windowIndex: Int, periodId: PeriodId?, data: LoadData?)
}
