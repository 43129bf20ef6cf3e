/*
 * Supplies a ScreenViewHelper that carries an EmojiMetadataLoader but does no view work. Every
 * attach, detach, update and transition hook is empty, and every size, inset, scroll, count and
 * measure query returns 0. SupportUtils.createEmojiConfig builds it around a FontRequestLoader.
 */
package screens

import android.view.View

import nodes.ChildNode

import snapshots.Snapshot

/** An emoji config: it lays nothing out. */
class FontRequestEmojiConfig(loader: EmojiMetadataLoader) : ScreenViewHelper(loader) {
    override fun setOrientation(orientation: Int) {}
    override fun attachChild(child: ChildNode) {}
    override fun detachChild(child: ChildNode) {}
    override fun onAttach(child: ChildNode) {}
    override fun onDetach(child: ChildNode) {}
    override fun onUpdate(child: ChildNode) {}
    override fun performTransition(child: ChildNode) {}
    /**
     * Builds a new empty Snapshot on every call, so callers never share one instance.
     */
    override fun createSnapshot(child: ChildNode) = Snapshot()
    override fun getWidth() = 0
    override fun getHeight() = 0
    override fun getLeftInset(view: View) = 0
    override fun getTopInset(view: View) = 0
    override fun getRightInset(view: View) = 0
    override fun getBottomInset(view: View) = 0
    override fun getScrollOffset() = 0
    override fun getMaxScroll() = 0
    override fun getChildCount() = 0
    override fun getMeasuredHeight() = 0
    override fun getFirstVisible() = 0
    override fun measureChild(refChild: View) = 0
    override fun layoutChild(refChild: View) = 0
}
