/*
 * Gives activities sets of picture-in-picture and user-leave-hint listeners, which callers can
 * remove again.
 */
package activity

import android.app.Activity

import java.util.concurrent.CopyOnWriteArraySet

import pip.PipModeConsumer

import video.LeaveHintRunnable

open class BaseActivity : Activity() {
    /**
     * A copy-on-write set ignores duplicate listeners and allows removal while the set is being
     * iterated.
     */
    val pipModeListeners = CopyOnWriteArraySet<PipModeConsumer>()
    val leaveHintListeners = CopyOnWriteArraySet<LeaveHintRunnable>()

    fun removeOnPictureInPictureModeChangedListener(listener: PipModeConsumer?) {
        pipModeListeners.remove(listener)
    }

    fun removeOnUserLeaveHintListener(listener: LeaveHintRunnable?) {
        leaveHintListeners.remove(listener)
    }
}
