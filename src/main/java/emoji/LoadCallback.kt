/*
 * Defines the callback told when a load fails or finishes with its result.
 */
package emoji

abstract class LoadCallback {
    abstract fun onFailed(t: Throwable)

    abstract fun onLoaded(result: Any?)
}
