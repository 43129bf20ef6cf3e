/*
 * Declares the camera capability query, the renderer config, the surface info and the listeners
 * told about surface info and surface results. ColorRange is another name for RendererConfig.
 */
package camera

/** What the camera supports; read by the processor when the surface info changes. */
fun interface CamCaps {
    fun supportsYuv(): Boolean
}

/** How the GL renderer is set up. */
class RendererConfig

typealias ColorRange = RendererConfig

class SurfaceInfo(val yuvRequested: Boolean)

interface SurfaceInfoListener {
    fun onSurfaceInfo(info: SurfaceInfo)
}

/** Told once a provided surface is no longer used, or closed. */
fun interface SurfaceResultListener {
    fun onResult(result: Any?)
}
