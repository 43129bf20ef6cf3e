// Stand-in for an obfuscated media3 holder whose value the renderer bridges read and discard.
package androidx.media3.common.util

object z_2 {
    @JvmField
    val a: Any? = null
}
