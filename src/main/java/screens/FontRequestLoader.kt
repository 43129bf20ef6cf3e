/*
 * Loads the emoji typeface from a downloadable-font provider on a caller-set executor and reports
 * the outcome through a LoadCallback. The executor field must be assigned before load, which reads
 * it under lock.
 */
package screens

import android.content.Context
import android.provider.FontRequest
import android.provider.FontsContract

import emoji.LoadCallback

import java.util.concurrent.Executor

/** Fetches the emoji font on [executor]. */
class FontRequestLoader(private val context: Context) : EmojiMetadataLoader {
    val lock = Any()
    var executor: Executor? = null

    override fun load(callback: LoadCallback) {
        // If no executor was set, executor!! throws NullPointerException on the calling thread;
        // the blocking font fetch itself runs on the executor.
        synchronized(lock) { executor!! }.execute {
            val typeface = try {
                val result = FontsContract.fetchFonts(context, null, REQUEST)
                // A non-OK status becomes an IllegalStateException, which the catch below reports
                // through onFailed.
                check(result.statusCode == FontsContract.FontFamilyResult.STATUS_OK) { "Font status ${result.statusCode}" }
                FontsContract.buildTypeface(context, null, result.fonts)
            } catch (t: Throwable) {
                return@execute callback.onFailed(t)
            }
            // onLoaded sits outside the try, so an exception thrown by the callback is not turned
            // into an onFailed call.
            callback.onLoaded(typeface)
        }
    }

    companion object {
        const val AUTHORITY = "com.google.android.gms.fonts"
        val REQUEST = FontRequest(AUTHORITY, "com.google.android.gms", "emojicompat-emoji-font")
    }
}
