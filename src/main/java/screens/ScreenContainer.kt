/*
 * Shows the screens set from JS: performUpdates swaps every child view for the screens list in its
 * order, and onLayout gives each child the full box from (0, 0) to (r − l, b − t).
 */
package screens

import android.content.Context
import android.view.View
import android.view.ViewGroup

class ScreenContainer(context: Context) : ViewGroup(context) {
    /** The screens set from JS; [performUpdates] shows them. */
    val screens = ArrayList<View>()

    fun performUpdates() {
        removeAllViews()
        screens.forEach { addView(it) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) getChildAt(i).layout(0, 0, r - l, b - t)
    }
}

class ScreensShadowNode(val reactTag: Int)
