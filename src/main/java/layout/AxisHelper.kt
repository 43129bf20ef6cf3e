/*
 * Maps one layout axis onto the width, left, top, right and bottom terms of ScreenViewHelper, so
 * the same layout math serves both horizontal and vertical lists.
 */
package layout

import android.view.View

import nodes.ChildNode

import screens.ScreenViewHelper

import snapshots.Snapshot

/** Measures along axis 0 (horizontal) or 1: width, left and right along it, the rest across. */
class AxisHelper(private val manager: ItemLayoutManager, private var orientation: Int) : ScreenViewHelper(manager) {
    /**
     * Orientation 0 picks the horizontal value; every other value, not just 1, picks the vertical
     * one.
     */
    private fun along(horizontal: Int, vertical: Int) = if (orientation == 0) horizontal else vertical

    override fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun attachChild(child: ChildNode) {}
    override fun detachChild(child: ChildNode) {}
    override fun onAttach(child: ChildNode) {}
    override fun onDetach(child: ChildNode) {}
    override fun onUpdate(child: ChildNode) {}
    override fun performTransition(child: ChildNode) {}
    override fun createSnapshot(child: ChildNode) = Snapshot()
    override fun getWidth() = along(manager.width, manager.height)
    override fun getHeight() = along(manager.height, manager.width)
    override fun getLeftInset(view: View) = along(view.left, view.top)
    override fun getTopInset(view: View) = along(view.top, view.left)
    override fun getRightInset(view: View) = along(view.right, view.bottom)
    override fun getBottomInset(view: View) = along(view.bottom, view.right)
    override fun getScrollOffset() = along(manager.paddingLeft, manager.paddingTop)
    /**
     * This is the end of the usable extent: with orientation 0, width 1080, left padding 16 and
     * right padding 24, it gives 1056, the scroll offset is 16 and getMeasuredHeight is 1040.
     */
    override fun getMaxScroll() = getWidth() - along(manager.paddingRight, manager.paddingBottom)
    override fun getChildCount() = manager.children.size
    override fun getMeasuredHeight() = getMaxScroll() - getScrollOffset()
    /**
     * Returns the first child whose end edge lies past the start padding, or -1 when no child does
     * or there are no children.
     */
    override fun getFirstVisible() = manager.children.indexOfFirst { getRightInset(it) > getScrollOffset() }
    override fun measureChild(refChild: View) = along(refChild.measuredWidth, refChild.measuredHeight)
    /**
     * Returns the size across the axis, unlike measureChild, which returns the size along it.
     */
    override fun layoutChild(refChild: View) = along(refChild.measuredHeight, refChild.measuredWidth)
}
