/*
 * A SearchView whose own close handling stays installed: the constructor registers a
 * CallbackAdapter of type 4 directly with SearchView, and later setOnCloseListener calls only
 * store the listener.
 */
package screens

import android.content.Context
import android.widget.SearchView
import android.window.OnBackInvokedCallback

import app.dispatch.CallbackAdapter

class CustomSearchView(context: Context) : SearchView(context) {
    var closeListener: OnCloseListener? = null
    val backPressOverrider = BackPressOverrider(SearchBackCallback(this))

    init {
        // Calls super so that the override below does not run and the adapter stays registered.
        super.setOnCloseListener(CallbackAdapter(this, 4)::onClose)
    }

    override fun setOnCloseListener(listener: OnCloseListener?) {
        closeListener = listener
    }
}

class BackPressOverrider(val callback: SearchBackCallback) {
    var callbackAdded = false
}

/** Closes the search view on back while registered with its window. */
class SearchBackCallback(private val searchView: SearchView) : OnBackInvokedCallback {
    fun remove() {
        // findOnBackInvokedDispatcher gives null for a detached view, which makes this call a
        // no-op.
        searchView.findOnBackInvokedDispatcher()?.unregisterOnBackInvokedCallback(this)
    }

    override fun onBackInvoked() {
        searchView.isIconified = true
    }
}
