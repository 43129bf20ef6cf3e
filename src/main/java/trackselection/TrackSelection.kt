/*
 * Declares the viewport limits for track selection and a factory that turns one renderer's track
 * group and per-track support values into an item list. It also declares plain holders for
 * per-track video and text details.
 */
package trackselection

import collect.ImmutableItemList

import media.TrackGroupInfo

/** The viewport to fit video into; Int.MAX_VALUE on a side means no limit. */
class SelectionParameters(val viewportWidth: Int, val viewportHeight: Int, val viewportOrientationMayChange: Boolean)

interface TrackInfoFactory {
    fun createTrackInfos(rendererIndex: Int, group: TrackGroupInfo, support: IntArray): ImmutableItemList
}

class VideoTrackInfo(
    val rendererIndex: Int,
    val group: TrackGroupInfo,
    val trackIndex: Int,
    val params: SelectionParameters,
    val support: Int,
    val mixedMimeSupport: Int,
    val withinViewport: Boolean
)

class TextTrackInfo(
    val rendererIndex: Int,
    val group: TrackGroupInfo,
    val trackIndex: Int,
    val params: SelectionParameters,
    val support: Int,
    val languageTag: String
)
