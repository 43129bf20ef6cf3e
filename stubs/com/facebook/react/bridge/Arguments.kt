// Stand-in for React Native's Arguments and WritableMap: a map for JS backed by a HashMap.
package com.facebook.react.bridge

interface WritableMap {
    fun putString(k: String, v: String?)

    fun putInt(k: String, v: Int)
}

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = object : HashMap<String, Any?>(), WritableMap {
        override fun putString(k: String, v: String?) {
            put(k, v)
        }

        override fun putInt(k: String, v: Int) {
            put(k, v)
        }
    }
}
