/*
 * Tests whether a URI's whole string form matches the pattern; a match on only part of the string
 * gives false.
 */
package text

import android.net.Uri

/** Matches a whole URI against a regular expression. */
class UriMatcher(pattern: String) {
    private val regex = Regex(pattern)

    fun matches(uri: Uri): Boolean = regex.matches(uri.toString())
}
