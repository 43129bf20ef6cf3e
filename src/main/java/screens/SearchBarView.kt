/*
 * Sends a close event for a search bar: handleClose finds the dispatcher for the view's React tag
 * and dispatches an anonymous Event with the surface id and view id. With no dispatcher nothing is
 * sent.
 */
package screens

import android.view.View

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event

class SearchBarView(context: ReactContext) : View(context) {
    companion object {
        @JvmStatic
        fun handleClose(view: SearchBarView) {
            val context = view.context as ReactContext
            UIManagerHelper.getEventDispatcherForReactTag(context, view.id)
                ?.dispatchEvent(object : Event(UIManagerHelper.getSurfaceId(context), view.id) {})
        }
    }
}
