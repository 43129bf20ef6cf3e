// Stand-in for React Native's Arguments and WritableMap: a map for JS backed by a HashMap.
package com.facebook.react.bridge

interface WritableMap {
    fun putString(key: String, value: String?)

    fun putInt(key: String, value: Int)
}

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = object : HashMap<String, Any?>(), WritableMap {
        override fun putString(key: String, value: String?) {
            put(key, value)
        }

        override fun putInt(key: String, value: Int) {
            put(key, value)
        }
    }
}
