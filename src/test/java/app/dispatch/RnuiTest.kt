package app.dispatch

import layout.AxisHelper
import layout.ItemLayoutManager

import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import screens.ScreenViewHelper

@RunWith(RobolectricTestRunner::class)
class RnuiTest {

    @Test
    fun forOrientationAcceptsOnlyTheTwoAxes() {
        val manager = object : ItemLayoutManager() {}
        assertTrue(ScreenViewHelper.forOrientation(manager, 0) is AxisHelper)
        assertTrue(ScreenViewHelper.forOrientation(manager, 1) is AxisHelper)
        assertThrows(IllegalArgumentException::class.java) { ScreenViewHelper.forOrientation(manager, 2) }
    }
}
