/*
 * Lets the capture package refer to the surface processor implementation as GlSurfaceProcessor.
 */
package capture

typealias GlSurfaceProcessor = processing.SurfaceProcessorImpl
