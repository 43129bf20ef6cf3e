// Stand-in for media3-session's session implementation: media key events, command dispatch and provider hand-off.
package androidx.media3.session

import android.view.KeyEvent

import androidx.media3.session.legacy.j0

class u0_2(@JvmField val g: MediaKeyHelper, @JvmField val h: H0_2?, @JvmField val s: o1_2) {
    var released = false
    val keyEvents = ArrayList<KeyEvent?>()

    /** A controller without legacy user info sends plain key events. */
    fun g(e: l0_2): Boolean = e.a == null

    fun a(key: KeyEvent?, flag: Boolean) {
        keyEvents.add(key)
    }

    fun h(): Boolean = released
}

class MediaKeyHelper(@JvmField val i_2: MediaKeyTarget)

class MediaKeyTarget {
    val events = ArrayList<l0_2?>()

    fun d(e: l0_2?) {
        events.add(e)
    }
}

class l0_2(@JvmField val a: j0?)

/** Dispatches session commands from legacy controllers. */
class H0_2 {
    val dispatched = ArrayList<Pair<Int, j0>>()

    fun G(code: Int, task: w0_2, controller: j0, flag: Boolean) {
        dispatched.add(code to controller)
    }
}

class w0_2(h: H0_2, code: Int)

class o1_2 {
    var received: m0_2? = null
}

object h1_2 {
    fun i(p: o1_2, m: m0_2?) {
        p.received = m
    }
}

class m0_2

/** Told whether a scheduled event was stored: [error] is null when it was, else why it was not. */
fun interface T0_2 {
    fun onSchedule(error: Exception?)
}

/** Runs its task. */
class Y_2(private val task: Runnable) : Runnable {
    override fun run() = task.run()
}
