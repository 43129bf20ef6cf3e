/*
 * Pairs FrameSink, a frame-output callback that can be written as a lambda, with the controller
 * that holds it.
 */
package preview

import core.FrameOutput

/** Takes each frame output the camera asks for and provides a surface for it. */
fun interface FrameSink {
    fun onFrameOutput(output: FrameOutput)
}

class CameraController(val frameSink: FrameSink)
