// Stand-in for React Native's Promise: the outcome of a call from JS.
package com.facebook.react.bridge

interface Promise {
    fun resolve(v: Any?)

    fun reject(code: String, msg: String?)
}
