package screens

import android.content.Context
import android.widget.SearchView
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import app.dispatch.CallbackAdapter

class CustomSearchView(context: Context) : SearchView(context) {
    var closeListener: OnCloseListener? = null
    val backPressOverrider = BackPressOverrider(SearchBackCallback(this))

    init {
        super.setOnCloseListener(CallbackAdapter(this, 4)::onClose)
    }

    override fun setOnCloseListener(listener: OnCloseListener?) {
        closeListener = listener
    }
}

class BackPressOverrider(val callback: SearchBackCallback) {
    var callbackAdded = false
}

/** Closes the search view on back while registered. */
class SearchBackCallback(private val searchView: SearchView) : OnBackInvokedCallback {
    private var dispatcher: OnBackInvokedDispatcher? = null

    fun add(dispatcher: OnBackInvokedDispatcher) {
        this.dispatcher = dispatcher
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this)
    }

    fun remove() {
        dispatcher?.unregisterOnBackInvokedCallback(this)
        dispatcher = null
    }

    override fun onBackInvoked() {
        searchView.isIconified = true
    }
}
