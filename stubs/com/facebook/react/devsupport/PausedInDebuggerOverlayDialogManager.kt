// Stand-in for React Native's paused-in-debugger overlay, as state.
package com.facebook.react.devsupport

import com.facebook.react.devsupport.interfaces.DevSupportManager

class PausedInDebuggerOverlayDialogManager {
    var message: String? = null
    /** Told when the user resumes. */
    var listener: DevSupportManager.PausedInDebuggerOverlayCommandListener? = null

    companion object {
        @JvmStatic
        fun c(m: PausedInDebuggerOverlayDialogManager?, msg: String?, l: DevSupportManager.PausedInDebuggerOverlayCommandListener?) {
            m!!.message = msg
            m.listener = l
        }
    }
}
