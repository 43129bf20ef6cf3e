/*
 * Robolectric tests that drive adapters and runnables built with an integer kind against playback,
 * analytics, DRM, subtitle and CMCD objects, and check what reaches the other side. Most checks go
 * through calls. recorder() builds interface proxies that append each method name and its
 * arguments to calls, and the analytics hub gets one as its listener, so assertions read calls by
 * index in the order the callbacks fired. The player is built right after the hub because its
 * constructor registers it as the hub's player. JUnit creates a new instance for each test method,
 * so every test starts with an empty calls list.
 */
package app.dispatch

import analytics.AnalyticsCollector
import analytics.EventTime

import android.net.Uri
import android.util.Pair

import androidx.media3.exoplayer.B_2
import androidx.media3.exoplayer.O_2
import androidx.media3.exoplayer.e_2
import androidx.media3.exoplayer.y_2

import bridges.AudioRendererBridge
import bridges.DrmEventRelay
import bridges.VideoRendererBridge

import collect.ListBuilder

import datasource.PresetDataSource

import drm.DrmEventDispatcher
import drm.DrmManager
import drm.PlayerTask
import drm.PresetMediaDrm
import drm.SessionPlayer

import extractor.CueParserFactory
import extractor.PassthroughExtractor
import extractor.SubtitleExtractorsFactory

import handlers.ListenerHolder

import java.lang.reflect.Proxy
import java.util.UUID

import media.AudioSettings
import media.MediaEntry
import media.MediaFormat
import media.MediaInfo
import media.PlayerCommands
import media.PlayerEventListener
import media.PlayerSnapshot
import media.PlayerStatus
import media.Request
import media.TrackGroupInfo
import media.TrackSet
import media.VideoDimensions

import mediasource.MediaSourceListener
import mediasource.PeriodId

import mediasrc.VideoSource

import okhttp3.Call
import okhttp3.EventListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

import playback.Event
import playback.Registry
import playback.RegistryState
import playback.SourceHolder
import playback.SourceOwner

import playlist.PlaylistItem

import props.CmcdProps

import screens.DispatchRunnable
import screens.SourceEventDispatcher

import shared.EventBundle

import slots.Slot

import subtitle.CueExtractor
import subtitle.CueParser
import subtitle.TimedCues

import text.UriMatcher

import trackselection.SelectionParameters
import trackselection.TextTrackInfo
import trackselection.VideoTrackInfo

import video.CmcdHolder
import video.ExoPlayerVideoView

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Every call made on a recorder proxy, in order, stored as the method name followed by its
     * arguments; tests index it by position, so its order is the order in which the callbacks
     * fired.
     */
    private val calls = ArrayList<List<Any?>>()

    /**
     * Builds a dynamic proxy for interface T whose every method appends to calls; T must be an
     * interface, because Proxy.newProxyInstance rejects classes.
     */
    private inline fun <reified T> recorder() =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += listOf(method.name, *args)
            // Null is returned for every method, which suits callbacks that return nothing or an
            // object; a method with a primitive return type would throw NullPointerException when
            // called through the proxy.
            null
        } as T

    /**
     * The recorder's interface is inferred from addListener's parameter type, so every callback
     * the hub sends is recorded in calls.
     */
    private val hub = AnalyticsCollector().apply { addListener(recorder()) }
    /**
     * B_2's constructor sets itself as hub.player, so this field must come after hub; the
     * format-change test expects this same player as the second argument of the bundled events
     * callback.
     */
    private val player = B_2(hub)
    /**
     * A 0x0 format whose identity matters: the subtitle test's factory supports only this
     * instance, not another format of the same size.
     */
    private val format = MediaFormat(0, 0)

    @Test
    fun eachKindHandsTimeAndPayloadToItsCallback() {
        val time = EventTime(1, 0, null)
        // mapOf keeps insertion order, so calls[i] lines up with the i-th payload, and the format
        // event sent afterwards lands at index 8.
        val payloads = mapOf(7 to PlayerCommands(), 9 to AudioSettings(), 10 to PlayerStatus(), 11 to TrackSet(),
            12 to PlayerSnapshot(), 13 to e_2(), 14 to VideoDimensions(4, 3), 15 to Exception())
        payloads.forEach { (kind, payload) -> hub.sendEvent(time, 0, ActionAdapter(kind, time, payload)) }
        // The three-argument form is expected to reach the listener with only the time and the
        // format, so 5L is not among the recorded arguments; the drop(1) below strips the method
        // name before comparing.
        hub.sendEvent(time, 0, ActionAdapter(time, format, 5L))
        (payloads.values + format).forEachIndexed { i, payload -> assertEquals(listOf(time, payload), calls[i].drop(1)) }
    }

    @Test
    fun formatChangesGoUnder1009And1017() {
        // Kind 16 with a video bridge is expected to report onVideoInputFormatChanged with the
        // hub's stored event time for id 1009, and kind 28 with an audio bridge does the same
        // under id 1017; the second argument is null in both.
        DispatchRunnable(VideoRendererBridge(y_2(player)), format, null, 16).run()
        DispatchRunnable(AudioRendererBridge(y_2(player)), format, null, 28).run()
        // Runs whatever is queued on the Robolectric main looper, so any callback posted there is
        // recorded before calls is destructured.
        ShadowLooper.idleMainLooper()
        // Destructuring needs at least three recorded calls, taken in order: the video change, the
        // audio change, then the bundled events callback.
        val (video, audio, events) = calls
        assertEquals(listOf("onVideoInputFormatChanged", hub.eventTimes[1009], format, null), video)
        assertEquals(listOf("onAudioInputFormatChanged", hub.eventTimes[1017], format, null), audio)
        assertSame(player, events[1])
        // The bundle handed to the listener must carry the very EventTime object the hub keeps for
        // 1017, not an equal one.
        assertSame(hub.eventTimes[1017], (events[2] as EventBundle).eventTimes[1017])
    }

    @Test
    fun trackInfosLimitVideoAndTagText() {
        val group = TrackGroupInfo(arrayOf(MediaFormat(1920, 1080), MediaFormat(1260, 709), MediaFormat(405, 720)))
        val params = SelectionParameters(1280, 720, true)
        // Kind 21 with an int array gives one VideoTrackInfo per format; only 1920x1080, larger
        // than the 1260x709 track that sets the limit, is expected to fall outside the viewport.
        val within = ActionAdapter(21, params, IntArray(1)).createTrackInfos(0, group, IntArray(3))
            .map { (it as VideoTrackInfo).withinViewport }
        // Kind 0 with a string gives TextTrackInfo objects, each tagged with that string whatever
        // the track's format.
        val text = ActionAdapter(0, params, "de").createTrackInfos(0, group, IntArray(3))
        // 1260x709 fits 1280x720 within 2% and sets the limit; turned, 405x720 does not fit.
        assertEquals(listOf(false, true, true), within)
        assertEquals(listOf("de", "de", "de"), text.map { (it as TextTrackInfo).languageTag })
    }

    @Test
    fun subtitlesFromTheSeekTimeOnAreWritten() {
        // The factory accepts a format only if it is the same instance as format, so
        // createExtractors yields a CueExtractor for it and a PassthroughExtractor for any other
        // format, even one of the same size.
        val factory = SubtitleExtractorsFactory(object : CueParserFactory {
            override fun supportsFormat(f: MediaFormat) = f === format
            override fun create(f: MediaFormat) = object : CueParser {}
        })
        assertTrue(ActionAdapter(0, factory, MediaFormat(0, 0)).createExtractors().single() is PassthroughExtractor)
        val extractor = ActionAdapter(0, factory, format).createExtractors().single() as CueExtractor
        val builder = ListBuilder()
        // Three cue groups with times of 1, 2 and 3 microseconds and no cues.
        val cues = (1L..3L).map { TimedCues(emptyList(), it, 1) }
        // Each group goes to the extractor under kind 16 and to the list builder under kind 0, and
        // the seek time becomes 3 after the first group. Traced: 1 is written before any seek time
        // is set, 2 is kept in samples but not written because it precedes 3, and 3 is written.
        for (each in cues) {
            CallbackAdapter(extractor, 16).accept(each)
            CallbackAdapter(builder, 0).accept(each)
            extractor.seekTimeUs = 3
        }
        assertEquals(listOf(1L, 2L, 3L), extractor.samples.map { it.timeUs })
        assertEquals(listOf(1L, 3L), extractor.output.map { it.timeUs })
        // The builder receives every group in order, whatever the seek time.
        assertEquals(cues, builder.build())
    }

    @Test
    fun cmcdModesOtherThan0And1FallBackTo0() {
        // Modes 0, 1 and 2, each wrapped in a CmcdHolder under kind 10; only 0 and 1 are expected
        // to pass through unchanged.
        val adapters = (0..2).map { CallbackAdapter(CmcdHolder(CmcdProps(it)), 10) }
        val settings = adapters.map { it.createCmcdSettings(MediaEntry("m")) }
        assertEquals(listOf(0, 1, 0), settings.map { it.mode })
        // Only the unsupported mode 2 logs, and exactly once, under the CMCDConfig tag.
        assertEquals(1, ShadowLog.getLogsForTag("CMCDConfig").size)
        // Settings from separate calls get distinct session ids, even when both end in mode 0.
        assertNotEquals(settings[0].sessionId, settings[2].sessionId)
        // A kind-0 adapter wrapping the mode-1 adapter is expected to give mode 1, so the settings
        // come from the wrapped adapter.
        assertEquals(1, CallbackAdapter(adapters[1], 0).createCmcdSettings(MediaEntry("m")).mode)
    }

    /**
     * Wraps target in a CallbackAdapter of the given kind, runs call with that adapter as the
     * receiver and requires the very same object back.
     */
    private fun <T> assertHandsOut(target: T, kind: Int = 0, call: CallbackAdapter.() -> Any?) =
        assertSame(target, CallbackAdapter(target, kind).call())

    @Test
    fun factoriesHandOutWhatTheyAreGiven() {
        // Each factory method is expected to return the object the adapter wraps, whatever
        // argument it is given.
        assertHandsOut(PresetMediaDrm()) { acquireMediaDrm(UUID(0, 0)) }
        assertHandsOut(PresetDataSource()) { createDataSource() }
        assertHandsOut(object : DrmManager {}) { getDrmManager(MediaEntry("m")) }
        assertHandsOut(EventListener.NONE) { create(recorder<Call>()) }
        // The test class has no target of its own, so target resolves on the receiver adapter:
        // kind 9 is handed its own PlaylistItem and must return it.
        assertHandsOut(PlaylistItem(), 9) { transform(target) }
    }

    @Test
    fun playerListenerHearsWhatChanged() {
        val listener = recorder<PlayerEventListener>()
        val changes = listOf(MediaInfo(), AudioSettings(), TrackSet())
        // Kinds 26, 27 and 0 each pass their wrapped change to the listener; the first argument of
        // each recorded call must be that change, in the same order.
        listOf(26, 27, 0).forEachIndexed { i, kind -> CallbackAdapter(changes[i], kind).invoke(listener) }
        assertEquals(changes, calls.map { it[1] })
    }

    @Test
    fun applyMatchesTheWholeUri() {
        // apply is expected to match the regex against the whole URI string: .*m3u8 matches
        // a.m3u8, but m3u8 alone does not, as it would with a partial find.
        val uri = CallbackAdapter(Uri.parse("a.m3u8"), 0)
        assertTrue(uri.apply(UriMatcher(".*m3u8")))
        assertFalse(uri.apply(UriMatcher("m3u8")))
    }

    @Test
    fun aFailedSourceIsReportedAs1001() {
        val view = ExoPlayerVideoView()
        val source = VideoSource(Uri.parse("v.mp4"))
        // Kind 8 with a source that has a URI makes it current. The second run's source has a null
        // URI, so the first source stays current, the view asks for a source again and exactly one
        // error with code 1001 is emitted.
        DispatchRunnable(view, source, view, 8).run()
        DispatchRunnable(view, VideoSource(null), view, 8).run()
        assertSame(source, view.currentSource)
        assertTrue(view.needsSource)
        assertEquals("1001", view.eventEmitter.errorEvents.sent.single().code)
    }

    @Test
    fun drmLoadAndQueueEventsKeepTheirPeriods() {
        val first = PeriodId("a")
        val second = PeriodId("b")
        // The DRM dispatcher carries window 2 and period a itself, while the relay takes window 3
        // and period b from the Pair payload; both report to hub, whose recorder holds them as the
        // first two calls.
        DispatchRunnable(DrmEventDispatcher(2, first), hub, Exception(), 10).run()
        DispatchRunnable(DrmEventRelay(ListenerHolder(hub)), Pair(3, second), Exception(), 15).run()
        // Kind 27 with a null payload is expected to call onMediaLoadData with the dispatcher's
        // window 1, its period a and null.
        DispatchRunnable(SourceEventDispatcher(1, first), recorder<MediaSourceListener>(), null, 27).run()
        // Kind 14 hands the hub the queue of periods and the reading period b; the tracker is then
        // expected to keep the queue in order, play its head a and read b.
        DispatchRunnable(O_2(hub), ListBuilder().add(first).add(second), second, 14).run()
        val drmPlaces = calls.take(2).map { (it[1] as EventTime).run { windowIndex to periodId } }
        assertEquals(listOf(2 to first, 3 to second), drmPlaces)
        assertEquals(listOf("onMediaLoadData", 1, first, null), calls[2])
        // periodTracker is nullable and is expected to have been set by the queue update above,
        // hence the !!.
        val tracker = hub.periodTracker!!
        assertEquals(listOf(first, second), tracker.queue)
        assertSame(first, tracker.playingPeriod)
        assertSame(second, tracker.readingPeriod)
    }

    @Test
    fun playerTaskNeedsAUserAndNoRelease() {
        val session = SessionPlayer(null)
        val task = PlayerTask(session, null)
        val request = Request()
        // Three rounds: 0 users; 1 user while releasing; 2 users and not releasing. Only the last
        // meets both conditions, so the task registers exactly once and starts its timer with
        // request.
        for (users in 0..2) {
            session.activeCount = users
            task.releasing = users == 1
            TaskRunnable(27, task, request).run()
        }
        assertSame(request, task.timer!!.request)
        assertEquals(listOf(task), session.listeners)
    }

    @Test
    fun eventActivatesItsSlot() {
        val slot = Slot()
        // Event 4 is looked up through the holder, owner and registry into the state map, whose
        // key 4 holds slot.
        TaskRunnable(28, SourceHolder(SourceOwner(Registry(RegistryState(mapOf(4 to slot))))), Event(4)).run()
        assertTrue(slot.active)
    }
}
