// Stand-in for an obfuscated class: a wrapper of a Completer.
package androidx.concurrent.futures

class k_2(private val c: CallbackToFutureAdapter.Completer<Any?>) {
    fun b(v: Any?): Boolean = c.set(v)

    fun d(t: Throwable): Boolean = c.setException(t)
}
