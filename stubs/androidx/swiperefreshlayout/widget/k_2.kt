// Stand-in for an obfuscated swiperefreshlayout interface (a marker).
package androidx.swiperefreshlayout.widget

interface k_2
