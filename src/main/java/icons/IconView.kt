/*
 * An ImageView subclass whose setIcon passes the drawable straight to setImageDrawable.
 */
package icons

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

class IconView(context: Context) : ImageView(context) {
    fun setIcon(drawable: Drawable) {
        setImageDrawable(drawable)
    }
}
