/*
 * Runs listeners in subscription order; a listener subscribed twice runs twice.
 */
package consumers

/** The listeners of one event; [fire] runs each of them. */
class Subscription {
    private val listeners = ArrayList<Runnable>()

    fun subscribe(listener: Runnable) {
        listeners.add(listener)
    }

    fun fire() = listeners.forEach { it.run() }
}
