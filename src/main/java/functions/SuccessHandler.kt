/*
 * Declares a single-method callback that receives an untyped result and can be written as a
 * lambda.
 */
package functions

fun interface SuccessHandler {
    fun invoke(result: Any?)
}
