/*
 * Makes captured images closable frames, so that use can release them.
 */
package core

interface ClosableFrame : AutoCloseable

/** A captured image, as a reader gives it. */
interface ImageProxy : ClosableFrame
