// Stand-in for React Native's ReactInstanceManager and its listener.
package com.facebook.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

fun interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactContext)
}

class ReactInstanceManager {
    var currentReactContext: ReactContext? = null

    companion object {
        @JvmStatic
        fun f(m: ReactInstanceManager?, ls: Array<ReactInstanceEventListener>?, c: ReactApplicationContext?) {
            m!!.currentReactContext = c
            ls!!.forEach { it.onReactContextInitialized(c!!) }
        }
    }
}
