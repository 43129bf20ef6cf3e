/*
 * Holds one mutable active flag, readable as a Java field and settable through setActive.
 */
package slots

class Slot {
    @JvmField
    var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }
}
