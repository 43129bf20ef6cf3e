// Stand-in for an obfuscated media support class: a session and its pending media button state.
package android.support.v4.media

class a_2(@JvmField val c: Any?, @JvmField var b: Any?)
