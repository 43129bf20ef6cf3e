// Stand-in for React Native's DevSupportManager.
package com.facebook.react.devsupport.interfaces

interface DevSupportManager {
    fun interface PausedInDebuggerOverlayCommandListener {
        fun onResume()
    }
}
