/*
 * Models messages sent to a session player and the tasks that hold that player. createMessage
 * builds a PlayerMessage with the caller's looper, which may differ from the player's own looper.
 */
package drm

import android.os.Looper

import media.Request

/** A message for [target] about [request], delivered on [looper]. */
class PlayerMessage(val looper: Looper?, val target: Any?, val request: Request, val deleteAfterDelivery: Boolean)

class SessionPlayer(val looper: Looper?) {
    /** How many users currently hold the player. */
    var activeCount = 0
    val listeners: MutableCollection<PlayerTask> = ArrayList()

    fun createMessage(looper: Looper?, target: Any?, request: Request, deleteAfterDelivery: Boolean): PlayerMessage =
        PlayerMessage(looper, target, request, deleteAfterDelivery)
}

class PlayerTask(val player: SessionPlayer, val target: Any?) {
    var releasing = false
    var timer: PlayerMessage? = null
}
