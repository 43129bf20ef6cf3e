/*
 * Provides a read-only list backed by its own array, and a builder that collects items and freezes
 * them into such a list.
 */
package collect

import java.util.AbstractList

typealias FrozenList = ImmutableItemList

typealias FrozenListBuilder = ListBuilder

/** A read-only list that keeps its own copy of the items. */
class ImmutableItemList private constructor(private val items: Array<Any?>) : AbstractList<Any?>() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        /**
         * An ImmutableItemList is returned as it is, because it cannot change; any other list is
         * copied, so later changes to that list are not seen.
         */
        @JvmStatic
        fun copyOf(items: List<Any?>): ImmutableItemList = items as? ImmutableItemList ?: ImmutableItemList(items.toTypedArray())
    }
}

class ListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?): ListBuilder {
        items.add(item)
        return this
    }

    /**
     * Because build copies the items, the builder can keep adding without changing lists it has
     * already built.
     */
    fun build(): ImmutableItemList = ImmutableItemList.copyOf(items)
}

object ImmutableItems {
    fun builder(): ListBuilder = ListBuilder()
}
