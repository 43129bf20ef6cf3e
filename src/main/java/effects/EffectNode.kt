/*
 * Links a pipeline node to its surface processor through an optional holder.
 */
package effects

import processing.SurfaceProcessorImpl

/** A pipeline node; [rendererRef] is null until the pipeline is ready. */
class EffectNode(val rendererRef: RendererHolder?)

class RendererHolder(val renderer: SurfaceProcessorImpl)
