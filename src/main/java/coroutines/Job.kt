/*
 * Declares the job and deferred-result types that completion handlers use.
 */
package coroutines

interface Job {
    fun invokeOnCompletion(handler: (Throwable?) -> Unit): Any?
}

interface Deferred : Job {
    fun getCompleted(): Any?
}
