/*
 * Declares the project's listenable future type and its aliases, a cancellation marker, and an
 * executor that runs tasks on the calling thread.
 */
package concurrent

import java.util.concurrent.Executor

interface ListenableFuture : com.google.common.util.concurrent.ListenableFuture<Any?>

typealias ResultFuture = ListenableFuture

typealias CallbackListener = futures.ListenerTask

typealias ResultFunction = function.ValueFunction

class CancelMarker

enum class SameThreadExecutor : Executor {
    INSTANCE;

    /**
     * The command finishes before execute returns, on the caller's thread.
     */
    override fun execute(command: Runnable) = command.run()
}
