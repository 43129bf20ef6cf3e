/*
 * Holds three fields, owner, cache and tag, whose contents depend on which of the four
 * constructors built the object, and declares the abstract operations subclasses implement for
 * child handling, snapshots, sizes, insets, scrolling and measurement. The companion factory picks
 * an AxisHelper for orientation 0 or 1 and rejects any other value.
 */
package screens

import android.graphics.Rect
import android.view.View

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

import layout.AxisHelper
import layout.ItemLayoutManager

import nodes.ChildNode

import snapshots.Snapshot

abstract class ScreenViewHelper {

    /**
     * Holds an EmojiGlyphCheck, a Rect, the screenView string or the event dispatcher, depending
     * on the constructor used.
     */
    @JvmField
    val cache: Any

    @JvmField
    val owner: Any

    /**
     * The only mutable field: 0 after the loader constructor, Int.MIN_VALUE after the layout
     * manager one, and the caller's value otherwise.
     */
    @JvmField
    var tag: Int

    constructor(loader: EmojiMetadataLoader) {
        owner = loader
        cache = EmojiGlyphCheck()
        tag = 0
    }

    constructor(layoutManager: ItemLayoutManager) {
        owner = layoutManager
        cache = Rect()
        tag = Int.MIN_VALUE
    }

    /**
     * parentView goes to owner and screenView to cache, so both fields hold strings here.
     */
    constructor(tag: Int, parentView: String, screenView: String) {
        this.owner = parentView
        this.cache = screenView
        this.tag = tag
    }

    constructor(reactContext: ReactContext, tag: Int) {
        this.owner = reactContext
        this.tag = tag
        // When no dispatcher exists for the tag an IllegalStateException is thrown and no object
        // is made.
        val eventDispatcher =
            UIManagerHelper.getEventDispatcherForReactTag(reactContext, tag)
                ?: throw IllegalStateException("[RNScreens] Nullish event dispatcher for view with tag: $tag")
        this.cache = eventDispatcher
    }

    companion object {

        @JvmStatic
        fun forOrientation(layoutManager: ItemLayoutManager, orientation: Int): ScreenViewHelper {
            return when (orientation) {
                0 -> AxisHelper(layoutManager, 0)
                1 -> AxisHelper(layoutManager, 1)
                else -> throw IllegalArgumentException("invalid orientation")
            }
        }
    }

    abstract fun setOrientation(orientation: Int)

    abstract fun attachChild(child: ChildNode)

    abstract fun detachChild(child: ChildNode)

    abstract fun onAttach(child: ChildNode)

    abstract fun onDetach(child: ChildNode)

    abstract fun onUpdate(child: ChildNode)

    @Throws(Exception::class)
    abstract fun performTransition(child: ChildNode)

    @Throws(Exception::class)
    abstract fun createSnapshot(child: ChildNode): Snapshot

    abstract fun getWidth(): Int

    abstract fun getHeight(): Int

    abstract fun getLeftInset(view: View): Int

    abstract fun getTopInset(view: View): Int

    abstract fun getRightInset(view: View): Int

    abstract fun getBottomInset(view: View): Int

    abstract fun getScrollOffset(): Int

    abstract fun getMaxScroll(): Int

    abstract fun getChildCount(): Int

    abstract fun getMeasuredHeight(): Int

    abstract fun getFirstVisible(): Int

    abstract fun measureChild(refChild: View): Int

    abstract fun layoutChild(refChild: View): Int
}
