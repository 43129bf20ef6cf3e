// Stand-in for React Native's UIManagerHelper: finds a view's event dispatcher and surface.
package com.facebook.react.uimanager

import android.content.Context

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher

object UIManagerHelper {
    @JvmStatic
    fun getEventDispatcherForReactTag(context: ReactContext, tag: Int): EventDispatcher? = context.eventDispatcher

    /** -1 when the context has no surface. */
    @JvmStatic
    fun getSurfaceId(context: Context): Int = (context as? ReactContext)?.surfaceId ?: -1
}
