// Stand-in for an obfuscated media3 class: the result of a saved photo (its Uri, or null).
package androidx.media3.exoplayer.audio

class M_2(@JvmField val x: Any?)
