/*
 * Mutable preview state; each field starts null, and nothing in this class assigns it.
 */
package preview

import android.view.Surface

import core.FrameOutput

/** The output a preview renders into, its surface, and the chain that feeds it. */
class PreviewSession {
    var frameOutput: FrameOutput? = null
    var frameSurface: Surface? = null
    var chain: AutoCloseable? = null
}
