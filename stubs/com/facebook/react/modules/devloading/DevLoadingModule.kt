// Stand-in for React Native's DevLoadingModule: the loading banner text.
package com.facebook.react.modules.devloading

class DevLoadingModule {
    var message: String? = null

    companion object {
        @JvmStatic
        fun a(m: DevLoadingModule, msg: String) {
            m.message = msg
        }
    }
}
