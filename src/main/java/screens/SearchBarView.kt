package screens

import android.view.View

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event

class SearchBarView(context: ReactContext) : View(context) {
    companion object {
        @JvmStatic
        fun handleClose(v: SearchBarView) {
            val context = v.context as ReactContext
            UIManagerHelper.getEventDispatcherForReactTag(context, v.id)
                ?.dispatchEvent(object : Event(UIManagerHelper.getSurfaceId(context), v.id) {})
        }
    }
}
