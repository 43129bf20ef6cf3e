// Stand-in for an obfuscated React Native Runnable; selector 5 (the only one) does nothing.
package com.facebook.react

class e_2(val selector: Int) : Runnable {
    override fun run() {}
}
