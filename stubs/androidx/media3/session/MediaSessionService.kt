// Stand-in for media3-session's MediaSessionService: it records what is handed to it.
package androidx.media3.session

import android.app.Service

abstract class MediaSessionService : Service() {
    val handed = ArrayList<Pair<h0_2?, n0_2?>>()

    companion object {
        @JvmStatic
        fun b(s: MediaSessionService, h: h0_2?, n: n0_2?) {
            s.handed.add(h to n)
        }
    }
}

class h0_2

class n0_2
