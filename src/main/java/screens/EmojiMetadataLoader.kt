package screens

import emoji.LoadCallback

interface EmojiMetadataLoader {
    fun load(cb: LoadCallback)
}

class EmojiGlyphCheck
