// Stand-in for React Native's NativeViewHierarchyManager (views by tag) and UIBlock.
package com.facebook.react.uimanager

import android.view.View

class NativeViewHierarchyManager {
    val views = HashMap<Int, View>()

    /**
     * Null where React Native throws.
     */
    fun resolveView(tag: Int): View? = views[tag]
}

interface UIBlock {
    fun execute(manager: NativeViewHierarchyManager?)
}
