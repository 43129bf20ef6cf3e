/*
 * Declares session event and result callback types, and a future callback that logs a custom
 * command's result code or its failure under the MediaController tag.
 */
package callbacks

import android.util.Log

import androidx.media3.session.u1

import futures.FutureCallback

import work.SessionEvent

interface EventListener {
    fun onEvent(event: SessionEvent, code: Int)
}

interface ResultCallback

class CustomCommandCallback(private val commandName: String?, flag: Boolean) : FutureCallback {
    override fun onSuccess(result: Any?) {
        // A result that is not a u1 throws ClassCastException at this cast.
        Log.d("MediaController", "$commandName result: ${(result as u1).code}")
    }

    override fun onFailure(throwable: Throwable) {
        Log.w("MediaController", "$commandName failed", throwable)
    }
}
