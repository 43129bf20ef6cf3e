// Stand-in for React Native's SimpleSettableFuture.
package com.facebook.react.common.futures

import java.util.concurrent.ExecutionException

class SimpleSettableFuture {
    private var result: Any? = null
    private var exception: Exception? = null

    fun set(v: Any?) {
        result = v
    }

    fun setException(e: Exception) {
        exception = e
    }

    fun get(): Any? = exception?.let { throw ExecutionException(it) } ?: result
}
