package camera

/** A focus and metering request; the camera device reads it from the control while it runs. */
class MeteringAction
