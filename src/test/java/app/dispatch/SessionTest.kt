/*
 * Robolectric tests for media session dispatch: custom commands sent from a controller, events and
 * media button keys handed to a session, a service and provider hand-off, and surface
 * synchronisation. Each test runs DispatchRunnable instances directly on the test thread and then
 * reads the recorded state of the session, the controller's binder or the holder. The session
 * field is rebuilt for every test method, and some tests flip its flags between runs to show which
 * branch each run takes.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.a_2
import android.view.KeyEvent
import android.view.SurfaceView

import androidx.media3.session.CommandSet
import androidx.media3.session.ControllerImpl
import androidx.media3.session.H0_2
import androidx.media3.session.MediaKeyHelper
import androidx.media3.session.MediaKeyTarget
import androidx.media3.session.MediaSessionService
import androidx.media3.session.T0_2
import androidx.media3.session.h0_2
import androidx.media3.session.l0_2
import androidx.media3.session.legacy.j0
import androidx.media3.session.m0_2
import androidx.media3.session.n0_2
import androidx.media3.session.o1_2
import androidx.media3.session.p_2
import androidx.media3.session.q1_2
import androidx.media3.session.r1_2
import androidx.media3.session.u0_2
import androidx.media3.session.u_2
import androidx.media3.ui.D_2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import screens.DispatchRunnable

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val session = u0_2(MediaKeyHelper(MediaKeyTarget()), H0_2(), o1_2())

    @Test
    fun sendsCustomCommand() {
        val binder = p_2()
        // The controller's command set holds only like, so a request for other is expected to send
        // nothing.
        val controller = ControllerImpl(r1_2(CommandSet(listOf(q1_2("like", null)))), binder)
        val extras = Bundle()
        DispatchRunnable(null, u_2(controller), "other", null).run()
        DispatchRunnable(null, u_2(controller), "like", extras).run()
        // single() requires that exactly one request reached the binder, and it must carry the
        // caller's own extras bundle.
        val request = binder.requests.single()
        assertSame(extras, request.command.extras)
        // A failed result is expected to be logged under MediaController with the failure as its
        // throwable.
        request.result.setFailure(IllegalStateException("refused"))
        assertEquals("refused", ShadowLog.getLogsForTag("MediaController").single().throwable.message)
        // The controller disconnects while the command is looked up: the result is u1(-100).
        val command = q1_2("like", null)
        // lateinit lets the collection below refer to the controller it is built into.
        lateinit var lost: ControllerImpl
        lost = ControllerImpl(r1_2(CommandSet(object : AbstractCollection<Any?>() {
            override val size = 1
            override fun iterator() = mutableListOf<Any?>(command).iterator()
            // Each membership check reports the command as present and marks the controller
            // disconnected in the same step.
            override fun contains(element: Any?) = (element == command).also { lost.connected = false }
        })), binder)
        DispatchRunnable(null, u_2(lost), "like", null).run()
        // The first MediaController log line is the refused failure above, so the disconnect
        // result is the second.
        assertEquals("like result: -100", ShadowLog.getLogsForTag("MediaController")[1].msg)
    }

    @Test
    fun runsThenHandsTheEventOn() {
        val event = l0_2(null)
        var ran = false
        // ran records whether the event list was still empty when the runnable ran, which shows
        // that kind 18 runs the runnable before handing the event on.
        DispatchRunnable(session, Runnable { ran = session.g.i_2.events.isEmpty() }, event, 18).run()
        assertTrue(ran)
        assertEquals(listOf(event), session.g.i_2.events)
    }

    @Test
    fun mediaButtonEvent() {
        val key = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)
        // a_2 holds the session in c and the pending state in b, which each dispatch below is
        // expected to clear.
        val holder = a_2(session, "pending")
        // With no user in the l0_2, the key is expected to go into the session's own key events.
        DispatchRunnable(holder, l0_2(null), key, 19).run()
        assertEquals(listOf(key), session.keyEvents)
        assertNull(holder.b)
        val user = j0()
        holder.b = "pending"
        // With a user, the key is dispatched as the pair of 1 and that user, and the session's own
        // key events do not grow.
        DispatchRunnable(holder, l0_2(user), key, 19).run()
        assertEquals(listOf(1 to user), session.h!!.dispatched)
        assertEquals(1, session.keyEvents.size)
        assertNull(holder.b)
    }

    @Test
    fun serviceBridgeAndProviderHandOff() {
        val service = object : MediaSessionService() {
            override fun onBind(intent: Intent?) = null
        }
        val owner = h0_2()
        // Kind 20 hands the owner to the service, recorded as the first element of its single
        // handed entry.
        DispatchRunnable(service, owner, n0_2(), 20).run()
        assertSame(owner, service.handed.single().first)

        val provider = m0_2()
        // While the session is released the provider is not delivered; once the flag is cleared,
        // the same call delivers it.
        session.released = true
        DispatchRunnable(session, T0_2 {}, provider, 21).run()
        assertNull(session.s.received)
        session.released = false
        DispatchRunnable(session, T0_2 {}, provider, 21).run()
        assertSame(provider, session.s.received)
    }

    @Test
    fun surfaceSync() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = D_2()
        var runs = 0
        // A SurfaceView not attached to a window leaves the runnable unrun; once the view is set
        // as content, the runnable runs exactly once.
        DispatchRunnable(holder, SurfaceView(activity), Runnable { runs++ }, 22).run()
        assertEquals(0, runs)
        val view = SurfaceView(activity)
        activity.setContentView(view)
        DispatchRunnable(holder, view, Runnable { runs++ }, 22).run()
        assertEquals(1, runs)
        assertTrue(holder.a.name.startsWith("SurfaceCompat"))
    }
}
