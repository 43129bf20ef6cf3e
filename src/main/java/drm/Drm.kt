/*
 * Declares DRM types: an error dispatcher's window and period, the error listener, and providers
 * that give a DRM manager per media entry and a media DRM per scheme UUID.
 */
package drm

import mediasource.PeriodId

class DrmEventDispatcher(val windowIndex: Int, val periodId: PeriodId?)

interface DrmEventListener {
    fun onDrmError(windowIndex: Int, periodId: PeriodId?, error: Exception?)
}

interface DrmManager

interface DrmManagerProvider {
    fun getDrmManager(mediaEntry: media.MediaEntry): DrmManager
}

interface PlayerMediaDrm

/** A media DRM made in advance, handed out for any scheme. */
class PresetMediaDrm : PlayerMediaDrm

interface MediaDrmProvider {
    fun acquireMediaDrm(uuid: java.util.UUID): PlayerMediaDrm
}
