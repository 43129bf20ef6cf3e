// Stand-in for React Native's MessageQueueThreadImpl.
package com.facebook.react.bridge.queue

import com.facebook.react.common.futures.SimpleSettableFuture

import java.util.concurrent.Callable

object MessageQueueThreadImpl {
    fun b(f: SimpleSettableFuture, c: Callable<*>) {
        try {
            f.set(c.call())
        } catch (e: Exception) {
            f.setException(e)
        }
    }
}
