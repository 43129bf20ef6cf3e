/*
 * Builds the emoji config only when the package manager resolves the font provider's authority,
 * and returns null otherwise. log writes debug messages through Log.d.
 */
package support

import android.content.Context
import android.util.Log

import screens.FontRequestEmojiConfig
import screens.FontRequestLoader
import screens.ScreenViewHelper

object SupportUtils {
    /** Null without a font provider. */
    fun createEmojiConfig(context: Context): ScreenViewHelper? {
        context.packageManager.resolveContentProvider(FontRequestLoader.AUTHORITY, 0) ?: return null
        return FontRequestEmojiConfig(FontRequestLoader(context))
    }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
