/*
 * Holds the context that a background loader works with.
 */
package emojiinit

import android.content.Context

class BackgroundLoader(val context: Context)
