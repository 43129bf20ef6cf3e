/*
 * The ordinals are DEFAULT 0, VERY_LOW 1 and HIGHEST 2, and enum comparisons follow these
 * ordinals.
 */
package datatransport

/** Event priorities; the declaration order is the order in which a batch is filled. */
enum class Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
