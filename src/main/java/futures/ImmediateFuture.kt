/*
 * Futures that are already complete when built; EMPTY holds null and is one instance shared by
 * every user.
 */
package futures

import concurrent.SettableResult

/** Kind 1 is already failed with `value`, a Throwable; other kinds hold `value`. */
class ImmediateFuture(value: Any?, kind: Int) : SettableResult() {
    init {
        if (kind == 1) setFailure(value as Throwable) else setResult(value)
    }

    companion object {
        @JvmField
        val EMPTY = ImmediateFuture(null, 0)
    }
}
