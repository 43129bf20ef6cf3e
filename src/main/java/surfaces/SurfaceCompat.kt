/*
 * Creates a new SurfaceSyncGroup named "SurfaceCompat" on each call.
 */
package surfaces

import android.window.SurfaceSyncGroup

object SurfaceCompat {
    fun newSyncGroup(): SurfaceSyncGroup = SurfaceSyncGroup("SurfaceCompat")
}
