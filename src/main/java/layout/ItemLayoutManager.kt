/*
 * Holds the mutable size, the padding and the ordered child list that AxisHelper reads.
 */
package layout

import android.view.View

abstract class ItemLayoutManager {
    var width = 0
    var height = 0
    var paddingLeft = 0
    var paddingTop = 0
    var paddingRight = 0
    var paddingBottom = 0
    val children = ArrayList<View>()
}
