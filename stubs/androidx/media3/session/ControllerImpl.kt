// Stand-in for media3-session's controller implementation (the type of u_2.c): it sends commands to the session it is connected to.
package androidx.media3.session

import concurrent.ResultFuture

import futures.FutureUtils

class ControllerImpl(@JvmField val q: r1_2, @JvmField val y: p_2?) {
    var connected = y != null

    fun l(): Boolean = connected

    /** Sends [req] through [binder]; its result future completes when the session replies. */
    fun d(binder: p_2?, req: y_2, flag: Boolean): ResultFuture {
        if (binder == null) {
            return FutureUtils.immediateResult(u1(PERMISSION_DENIED))
        }
        binder.requests.add(req)
        return req.result
    }

    private companion object {
        const val PERMISSION_DENIED = -4
    }
}
