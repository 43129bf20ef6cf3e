package activity

import android.app.Activity

import java.util.concurrent.CopyOnWriteArraySet

import pip.PipModeConsumer

import video.LeaveHintRunnable

open class BaseActivity : Activity() {
    val pipModeListeners = CopyOnWriteArraySet<PipModeConsumer>()
    val leaveHintListeners = CopyOnWriteArraySet<LeaveHintRunnable>()

    fun removeOnPictureInPictureModeChangedListener(l: PipModeConsumer?) {
        pipModeListeners.remove(l)
    }

    fun removeOnUserLeaveHintListener(l: LeaveHintRunnable?) {
        leaveHintListeners.remove(l)
    }
}
