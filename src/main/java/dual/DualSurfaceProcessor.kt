/*
 * Lets the dual package refer to processing.DualSurfaceProcessor directly.
 */
package dual

typealias DualSurfaceProcessor = processing.DualSurfaceProcessor
