package consumers

/** The listeners of one event; [fire] runs each of them. */
class Subscription {
    private val listeners = ArrayList<Runnable>()

    fun subscribe(l: Runnable) {
        listeners.add(l)
    }

    fun fire() = listeners.forEach { it.run() }
}
