// Stand-in for React Native's view Event and EventDispatcher, which send events to JS.
package com.facebook.react.uimanager.events

abstract class Event(val surfaceId: Int, val viewTag: Int)

fun interface EventDispatcher {
    fun dispatchEvent(e: Event)
}
