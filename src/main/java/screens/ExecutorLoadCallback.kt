/*
 * Forwards load results and failures to another callback, then shuts the executor down, which lets
 * already queued tasks finish but refuses new ones.
 */
package screens

import emoji.LoadCallback

import java.util.concurrent.ThreadPoolExecutor

class ExecutorLoadCallback(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) : LoadCallback() {
    override fun onFailed(t: Throwable) {
        callback.onFailed(t)
        executor.shutdown()
    }

    override fun onLoaded(result: Any?) {
        callback.onLoaded(result)
        executor.shutdown()
    }
}
