// Stand-in for React Native's ReactContext and ReactApplicationContext: a context with its event dispatcher and surface id.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

import com.facebook.react.uimanager.events.EventDispatcher

open class ReactContext(base: Context) : ContextWrapper(base) {
    var eventDispatcher: EventDispatcher? = null
    var surfaceId = -1
}

class ReactApplicationContext(base: Context) : ReactContext(base)
