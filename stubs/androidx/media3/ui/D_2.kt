// Stand-in for an obfuscated media3-ui class that holds a surface sync group.
package androidx.media3.ui

import android.window.SurfaceSyncGroup

class D_2 {
    lateinit var a: SurfaceSyncGroup
}
