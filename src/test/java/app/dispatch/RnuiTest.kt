/*
 * Robolectric tests for adapters and runnables that connect React Native modules, screens, search
 * views, icons, activities and emoji loading. Each test builds its objects on the Robolectric
 * application, runs one adapter call or runnable synchronously and checks the state left behind.
 * Only the emoji test involves a second thread, through a single-thread executor that the loader
 * is expected to shut down.
 */
package app.dispatch

import activity.BaseActivity

import android.content.pm.ProviderInfo
import android.graphics.drawable.ColorDrawable
import android.location.Location

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.swmansion.reanimated.ReanimatedModule

import emoji.LoadCallback

import emojiinit.BackgroundLoader

import icons.IconView

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import layout.AxisHelper
import layout.ItemLayoutManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

import pip.PipModeConsumer

import screens.CustomSearchView
import screens.DispatchRunnable
import screens.FontRequestLoader
import screens.ScreenContainer
import screens.ScreenViewHelper
import screens.ScreensShadowNode
import screens.SearchBarView

import video.LeaveHintRunnable

@RunWith(RobolectricTestRunner::class)
class RnuiTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun forOrientationAcceptsOnlyTheTwoAxes() {
        // An anonymous subclass gives a manager with width 9 and everything else at its default.
        val manager = object : ItemLayoutManager() {}.apply { width = 9 }
        // Orientation 0 gives a helper that reports the manager's width of 9, orientation 1 gives
        // one that reports 0, and any other value must throw IllegalArgumentException.
        assertEquals(listOf(9, 0), listOf(0, 1).map { (ScreenViewHelper.forOrientation(manager, it) as AxisHelper).getWidth() })
        assertThrows(IllegalArgumentException::class.java) { ScreenViewHelper.forOrientation(manager, 2) }
    }

    @Test
    fun uiBlocksUpdateAResolvedContainer() {
        val container = ScreenContainer(app).apply { screens.add(IconView(app)) }
        // With a null manager there is nothing to resolve the tag against, so the container keeps
        // its zero children.
        CallbackAdapter(ScreensShadowNode(0), 0).execute(null)
        assertEquals(0, container.childCount)
        // A mutable list, because the block is expected to drain it, leaving ops.size at 0.
        val ops = arrayListOf<Any?>(CallbackAdapter(ScreensShadowNode(1), 0), CallbackAdapter(ScreensShadowNode(0), 0))
        // Tag 0 maps to the container and tag 1 to an IconView, which is not a container, so only
        // the block for tag 0 can change anything.
        val manager = NativeViewHierarchyManager().apply { views[0] = container; views[1] = IconView(app) }
        ActionAdapter(0, ReanimatedModule(), ops).execute(manager)
        // The container gains its one screen as a child, and the op list is left empty.
        assertEquals(1 to 0, container.childCount to ops.size)
    }

    @Test
    fun searchClose() {
        val view = CustomSearchView(app)
        view.backPressOverrider.callbackAdded = true
        // Kind 4 without a close listener returns false and clears the back-press callback flag;
        // both must be false for the assertion to pass.
        assertFalse(CallbackAdapter(view, 4).onClose() || view.backPressOverrider.callbackAdded)
        view.setOnCloseListener { true }
        // Once a close listener is set, its true result becomes the result of onClose.
        assertTrue(CallbackAdapter(view, 4).onClose())
        val events = ArrayList<Any>()
        // The dispatcher records each event, so the count shows that closing the search bar sends
        // exactly one.
        val context = ReactContext(app).apply { eventDispatcher = object : EventDispatcher { override fun dispatchEvent(e: Event) { events.add(e) } } }
        assertEquals(false to 1, CallbackAdapter(SearchBarView(context), 0).onClose() to events.size)
    }

    @Test
    fun bridgesAndLocation() {
        val future = SimpleSettableFuture()
        val banner = DevLoadingModule()
        val service = HeadlessJsTaskService()
        val overlay = PausedInDebuggerOverlayDialogManager()
        val location = arrayOfNulls<Location>(1)
        // Counted down twice: once when onSuccess stores the location and once by the
        // ReactInstanceEventListener when kind 24 hands the manager its context, so the count goes
        // from 2 to 0.
        val latch = CountDownLatch(2)
        ActionAdapter(0, location, latch).onSuccess(Location("g"))
        // Kind 24 settles future with the callable's result, d; kind 26 sets the banner's message
        // to L.
        TaskRunnable(24, future, Callable { "d" }).run()
        TaskRunnable(26, banner, "L").run()
        // Kind 23 starts the headless task, which leaves task id 1 active on the service.
        DispatchRunnable(HeadlessJsTaskContext(), HeadlessJsTaskConfig(), service, 23).run()
        DispatchRunnable(ReactInstanceManager(), arrayOf(ReactInstanceEventListener { latch.countDown() }), ReactApplicationContext(app), 24).run()
        DispatchRunnable(overlay, "P", null, 25).run()
        assertEquals(listOf("d", "L", setOf(1), "P", "g", 0L),
            listOf(future.get(), banner.message, service.activeTasks, overlay.message, location[0]!!.provider, latch.count))
    }

    @Test
    fun iconCallAndListeners() {
        val icon = IconView(app)
        val drawable = ColorDrawable()
        val activity = Robolectric.setupActivity(BaseActivity::class.java)
        TaskRunnable(25, icon, drawable).run()
        // Kind 26 with a null target starts an activity for the string, expected as a tel: URI;
        // Robolectric records the start instead of launching anything.
        DispatchRunnable(null, activity, "1", 26).run()
        assertEquals(listOf(drawable, "tel:1"), listOf(icon.drawable, Shadows.shadowOf(activity).nextStartedActivity.dataString))
        val pip = object : PipModeConsumer {}.also { activity.pipModeListeners.add(it) }
        val hint = LeaveHintRunnable(activity).also { activity.leaveHintListeners.add(it) }
        // Kind 7 removes both the picture-in-picture listener and the leave-hint listener from the
        // activity.
        DispatchRunnable(activity, pip, hint, 7).run()
        assertEquals(0, activity.pipModeListeners.size + activity.leaveHintListeners.size)
    }

    /**
     * Returns the threads on which the load callback ran; onLoaded routes to onFailed, so success
     * and failure are recorded alike.
     */
    private fun loadEmoji() = ArrayList<Any>().also { threads ->
        val executor = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
        DispatchRunnable(BackgroundLoader(app), object : LoadCallback() {
            override fun onFailed(t: Throwable) { threads.add(Thread.currentThread()) }
            override fun onLoaded(result: Any?) = onFailed(Error())
        }, executor, 0).run()
        // awaitTermination returns true only once the executor has been shut down and its work has
        // finished, so the loader must shut it down within five seconds or this assertion fails.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
    }

    @Test
    fun emojiLoadsOnTheExecutor() {
        // With no font provider installed, the callback runs exactly once, on the test thread.
        assertEquals(listOf(Thread.currentThread()), loadEmoji())
        // Registering a provider under FontRequestLoader.AUTHORITY makes the load go through the
        // executor, so the single callback runs on its worker thread.
        Shadows.shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply { authority = FontRequestLoader.AUTHORITY; packageName = "p"; name = "n" })
        assertNotEquals(Thread.currentThread(), loadEmoji().single())
    }
}
