/*
 * Lets code refer to SurfaceRequest as FrameOutput.
 */
package core

typealias FrameOutput = camera.SurfaceRequest
