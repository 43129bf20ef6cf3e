// Stand-in for media3-session's commands, command sets, results and the controller that sends them.
package androidx.media3.session

import android.os.Bundle
import android.os.Looper

import concurrent.SettableResult

/** A custom command (code 0) named by its action. */
class q1_2(action: String?, val extras: Bundle?) {
    @JvmField val a = 0
    @JvmField val b = action

    override fun equals(other: Any?) = other is q1_2 && other.a == a && other.b == b

    override fun hashCode() = 31 * a + b.hashCode()
}

class CommandSet(private val commands: Collection<Any?>) {
    fun elementIterator(): Iterator<Any?> = commands.iterator()

    fun contains(element: Any?): Boolean = commands.contains(element)
}

class r1_2(@JvmField val a: CommandSet) {
    companion object {
        @JvmField val b = r1_2(CommandSet(emptySet()))
    }
}

class u1(val code: Int)

/** A command request; the session's reply completes [result]. */
class y_2(impl: ControllerImpl, val command: q1_2) {
    val result = SettableResult()
}

/** The session binder: it receives the requests sent to it. */
class p_2 {
    val requests = ArrayList<y_2>()
}

class u_2(@JvmField val c: ControllerImpl, private val applicationLooper: Looper? = Looper.myLooper()) {
    /** Checks that the controller is used on its application thread. */
    fun Z() = check(Looper.myLooper() == applicationLooper) { "Controller used on the wrong thread" }
}
