/*
 * A callback interface that receives each FrameEvent; it has one method, so a lambda can implement
 * it.
 */
package hosts

import frames.FrameEvent

fun interface Host {
    fun onFrameEvent(event: FrameEvent)
}
