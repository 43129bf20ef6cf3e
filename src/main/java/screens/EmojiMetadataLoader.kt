/*
 * Declares a loader that takes a LoadCallback, plus the empty EmojiGlyphCheck class.
 */
package screens

import emoji.LoadCallback

interface EmojiMetadataLoader {
    fun load(callback: LoadCallback)
}

class EmojiGlyphCheck
