// Stand-in for okhttp's internal Util (absent from okhttp 5.x): the body of the factory that always gives one listener.
package okhttp3.internal

import okhttp3.Call
import okhttp3.EventListener

object Util {
    fun a(l: EventListener, call: Call): EventListener = l
}
