/*
 * Player-facing media types: aliases onto media3 and local classes, empty marker classes, simple
 * value holders, and a listener whose methods have no-op defaults.
 */
package media

import androidx.media3.common.FlagSet
import androidx.media3.common.Timeline

typealias EventFlags = FlagSet

/** A track change carries the new track set. */
typealias TrackChange = TrackSet

typealias TrackFormat = MediaFormat

/** Scratch for one period of a timeline. */
typealias PeriodInfo = Timeline.Period

class AudioSettings

class MediaInfo

class PlayerCommands

class PlayerSnapshot

class PlayerStatus

class Request

class TrackSet

class MediaEntry(val mediaId: String)

/** A track's format; a width or height of 0 or less (-1 when unknown) is no known size. */
class MediaFormat(val width: Int, val height: Int)

class TrackGroupInfo(val formats: Array<MediaFormat>) {
    /**
     * This is computed from formats on every read.
     */
    val length: Int get() = formats.size
}

class VideoDimensions(val width: Int, val height: Int)

/**
 * Each method has an empty default, so an implementer overrides only the events it handles.
 */
interface PlayerEventListener {
    fun onMediaInfoChanged(info: MediaInfo) {}
    fun onAudioSettingsChanged(settings: AudioSettings) {}
    fun onTrackSetChanged(tracks: TrackSet) {}
}
