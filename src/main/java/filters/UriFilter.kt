/*
 * Declares a predicate over an untyped matcher that answers true or false.
 */
package filters

interface UriFilter {
    fun apply(matcher: Any?): Boolean
}
