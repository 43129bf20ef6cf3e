/*
 * Holds a capture target's options in a map that accepts null keys and values.
 */
package capture

/** A capture target and the options delivered to it. */
class CaptureTarget {
    val options = HashMap<Any?, Any?>()
}
