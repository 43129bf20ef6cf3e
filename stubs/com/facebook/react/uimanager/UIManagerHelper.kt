// Stand-in for React Native's UIManagerHelper: finds a view's event dispatcher and surface.
package com.facebook.react.uimanager

import android.content.Context

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher

object UIManagerHelper {
    @JvmStatic
    fun getEventDispatcherForReactTag(c: ReactContext, tag: Int): EventDispatcher? = c.eventDispatcher

    /** -1 when the context has no surface. */
    @JvmStatic
    fun getSurfaceId(c: Context): Int = (c as? ReactContext)?.surfaceId ?: -1
}
