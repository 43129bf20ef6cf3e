// Stand-in for React Native's SimpleSettableFuture.
package com.facebook.react.common.futures

import java.util.concurrent.ExecutionException

class SimpleSettableFuture {
    private var result: Any? = null
    private var exception: Exception? = null

    fun set(value: Any?) {
        result = value
    }

    fun setException(exception: Exception) {
        this.exception = exception
    }

    /**
     * Never waits here; React Native's get blocks.
     */
    fun get(): Any? = exception?.let { throw ExecutionException(it) } ?: result
}
