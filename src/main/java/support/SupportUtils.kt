package support

import android.content.Context
import android.util.Log

import screens.FontRequestEmojiConfig
import screens.FontRequestLoader
import screens.ScreenViewHelper

object SupportUtils {
    /** Null without a font provider. */
    fun createEmojiConfig(ctx: Context): ScreenViewHelper? {
        ctx.packageManager.resolveContentProvider(FontRequestLoader.AUTHORITY, 0) ?: return null
        return FontRequestEmojiConfig(FontRequestLoader(ctx))
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
