// Stand-in for obfuscated media3 helpers F_2 and H_2: surface control transactions.
package androidx.media3.exoplayer.audio

import android.view.AttachedSurfaceControl
import android.view.SurfaceControl

object F_2 {
    fun r(c: AttachedSurfaceControl, tx: SurfaceControl.Transaction) = c.applyTransactionOnDraw(tx)
}

object H_2 {
    fun h(): SurfaceControl.Transaction = SurfaceControl.Transaction()
}
