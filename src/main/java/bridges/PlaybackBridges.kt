package bridges

/** Holds the renderer's player component (an exoplayer.y_2). */
class AudioRendererBridge(val component: Any?)

/** Holds the renderer's player component (an exoplayer.y_2). */
class VideoRendererBridge(val component: Any?)

/** Holds the ListenerHolder of the analytics hub that gets the DRM events. */
class DrmEventRelay(val target: Any?)
