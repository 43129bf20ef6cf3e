package preconditions

object Checks {
    fun checkState(cond: Boolean, msg: String) {
        if (!cond) {
            throw IllegalStateException(msg)
        }
    }
}
