package app.dispatch

import analytics.*

import android.net.Uri

import androidx.media3.exoplayer.*

import bridges.*

import collect.ListBuilder

import drm.*

import extractor.*

import media.*

import mediasource.*

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*

import playback.*

import screens.*

import subtitle.*

import trackselection.*

import video.*

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val got = ArrayList<List<Any?>>()

    private fun <T> recorder(type: Class<T>) =
        java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a -> got += listOf(m.name, *a); null } as T

    private val hub = AnalyticsCollector().apply { addListener(recorder(PlaybackAnalyticsListener::class.java)) }
    private val player = B_2(hub)
    private val format = MediaFormat(0, 0)

    @Test
    fun analyticsEvents() {
        val t = EventTime(1, 0, null)
        val events = listOf(PlayerCommands(), AudioSettings(), PlayerStatus(), TrackSet(), PlayerSnapshot(), e_2(), VideoDimensions(4, 3), Exception())
        events.forEachIndexed { i, event -> hub.sendEvent(t, i, ActionAdapter(if (i == 0) 7 else i + 8, t, event)) }
        hub.sendEvent(t, 16, ActionAdapter(t, format, 5L))
        DispatchRunnable(VideoRendererBridge(y_2(player)), format, null, 16).run()
        DispatchRunnable(AudioRendererBridge(y_2(player)), format, null, 28).run()
        ShadowLooper.idleMainLooper()
        val bundle = got.last()[2] as shared.EventBundle
        val times = List(9) { t } + hub.eventTimes[1009] + hub.eventTimes[1017] + player
        val expected = events + format + format + format + bundle + times + "onVideoInputFormatChanged" + "onAudioInputFormatChanged" + times[10]
        assertEquals(expected, got.map { it[2] } + got.map { it[1] } + got[9][0] + got[10][0] + bundle.eventTimes[1017])
    }

    @Test
    fun trackInfos() {
        val group = TrackGroupInfo(arrayOf(MediaFormat(1920, 1080), MediaFormat(1260, 709), MediaFormat(405, 720)))
        val params = SelectionParameters(1280, 720, true)
        val videos = ActionAdapter(21, params, IntArray(1)).createTrackInfos(0, group, IntArray(3)).map { (it as VideoTrackInfo).withinViewport }
        val texts = ActionAdapter(0, params, "de").createTrackInfos(0, group, IntArray(3)).map { (it as TextTrackInfo).languageTag }
        // Turned: 405x720 fails, 1260x709 fits within 2%.
        assertEquals(listOf(false, true, true, "de", "de", "de"), videos + texts)
    }

    @Test
    fun subtitles() {
        val factory = SubtitleExtractorsFactory(object : CueParserFactory {
            override fun supportsFormat(f: MediaFormat) = f === format
            override fun create(f: MediaFormat) = object : CueParser {}
        })
        val extractor = ActionAdapter(0, factory, format).createExtractors()[0] as CueExtractor
        val cues = (1L..3L).map { TimedCues(emptyList(), it, 1) }
        val builder = ListBuilder()
        cues.forEach { CallbackAdapter(extractor, 16).accept(it); CallbackAdapter(builder, 0).accept(it); extractor.seekTimeUs = 3 }
        val passthrough = ActionAdapter(0, factory, MediaFormat(0, 0)).createExtractors()[0] is PassthroughExtractor
        assertEquals(listOf(1L, 2L, 3L, 1L, 3L) + cues + true, (extractor.samples + extractor.output).map { it.timeUs } + builder.build() + passthrough)
    }

    @Test
    fun cmcdSettings() {
        val settings = (0..2).map { CallbackAdapter(CallbackAdapter(CmcdHolder(props.CmcdProps(it)), 10), 0).createCmcdSettings(MediaEntry("m")) }
        val ids = settings.map { it.sessionId }.toSet()
        assertEquals(listOf(0, 1, 0, 3, 1), settings.map { it.mode } + ids.size + ShadowLog.getLogsForTag("CMCDConfig").size)
    }

    @Test
    fun providers() {
        val given = listOf(PresetMediaDrm(), datasource.PresetDataSource(), object : DrmManager {}, okhttp3.EventListener.NONE, MediaInfo(), AudioSettings(), TrackSet())
        val adapters = given.mapIndexed { i, target -> CallbackAdapter(target, 22 + i) }
        adapters.drop(4).forEach { it.invoke(recorder(PlayerEventListener::class.java)) }
        val item = playlist.PlaylistItem()
        val uri = CallbackAdapter(Uri.parse("a.m3u8"), 9)
        val provided = listOf(adapters[0].acquireMediaDrm(java.util.UUID(0, 0)), adapters[1].createDataSource(), adapters[2].getDrmManager(MediaEntry("m")))
        val filtered = listOf(uri.transform(item), uri.apply(text.UriMatcher(".*8")), uri.apply(text.UriMatcher("b")))
        assertEquals(given + item + true + false, provided + adapters[3].create(recorder(okhttp3.Call::class.java)) + got.map { it[1] } + filtered)
    }

    @Test
    fun videoView() {
        val view = ExoPlayerVideoView()
        val source = mediasrc.VideoSource(Uri.parse("v.mp4"))
        for (next in listOf(source, mediasrc.VideoSource(null))) DispatchRunnable(view, next, view, 8).run()
        assertEquals(listOf(true, source, "1001"), listOf(view.needsSource, view.currentSource, view.eventEmitter.errorEvents.sent.single().code))
    }

    @Test
    fun drmAndPeriods() {
        val (a, b) = listOf(PeriodId("a"), PeriodId("b"))
        DispatchRunnable(DrmEventDispatcher(2, a), hub, Exception(), 10).run()
        DispatchRunnable(DrmEventRelay(handlers.ListenerHolder(hub)), android.util.Pair(3, b), Exception(), 15).run()
        DispatchRunnable(SourceEventDispatcher(1, a), recorder(MediaSourceListener::class.java), null, 27).run()
        DispatchRunnable(O_2(hub), ListBuilder().add(a).add(b), b, 14).run()
        val drm = got.take(2).flatMap { (it[1] as EventTime).run { listOf(windowIndex, periodId) } }
        val queue = hub.periodTracker!!.run { listOf(queue, playingPeriod, readingPeriod) }
        assertEquals(listOf(2, a, 3, b, 1, a, null, listOf(a, b), a, b), drm + got[2].drop(1) + queue)
    }

    @Test
    fun playerTask() {
        val session = SessionPlayer(null)
        val task = PlayerTask(session, null)
        val request = Request()
        (0..2).forEach { session.activeCount = it; task.releasing = it == 1; TaskRunnable(27, task, request).run() }
        val slot = slots.Slot()
        TaskRunnable(28, SourceHolder(SourceOwner(Registry(RegistryState(mapOf(4 to slot))))), Event(4)).run()
        assertEquals(listOf(request, task, true), listOf(task.timer!!.request) + session.listeners + slot.active)
    }
}
