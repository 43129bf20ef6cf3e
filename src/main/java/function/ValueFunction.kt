/*
 * Declares a single-method interface that maps one untyped value to another.
 */
package function

fun interface ValueFunction {
    fun transform(input: Any?): Any?
}
