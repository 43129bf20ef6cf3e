package activity

import android.app.Activity

import java.util.concurrent.CopyOnWriteArraySet

import pip.PipModeConsumer

import video.LeaveHintRunnable

open class BaseActivity : Activity() {
    val pictureInPictureModeListeners = CopyOnWriteArraySet<PipModeConsumer>()
    val userLeaveHintListeners = CopyOnWriteArraySet<LeaveHintRunnable>()

    fun removeOnPictureInPictureModeChangedListener(l: PipModeConsumer?) {
        pictureInPictureModeListeners.remove(l)
    }

    fun removeOnUserLeaveHintListener(l: LeaveHintRunnable?) {
        userLeaveHintListeners.remove(l)
    }
}
