package frames

/** One frame event of a camera frame stream. */
class FrameEvent
