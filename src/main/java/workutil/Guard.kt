/*
 * Returns one permit to its semaphore on each release call.
 */
package workutil

import java.util.concurrent.Semaphore

class Guard(private val permits: Semaphore) {
    fun release() {
        permits.release()
    }
}
