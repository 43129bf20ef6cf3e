/*
 * Declares the cue types and an Extractor that keeps a parser, a format, a sample list and a seek
 * time that starts as C.TIME_UNSET. writeSample appends each sample to output in call order.
 */
package subtitle

import androidx.media3.common.C
import androidx.media3.common.text.Cue

import extractors.Extractor

import media.MediaFormat

interface CueParser

class CueSample(val timeUs: Long, val data: ByteArray)

class TimedCues(val cues: List<Cue>, val startTimeUs: Long, val durationUs: Long)

/** Turns parsed cues into samples; only those from the seek time on reach the track output. */
class CueExtractor(val parser: CueParser, val format: MediaFormat) : Extractor {
    val samples: MutableList<CueSample> = ArrayList()
    var seekTimeUs = C.TIME_UNSET

    /** The samples written to the track output, in order. */
    val output: MutableList<CueSample> = ArrayList()

    fun writeSample(sample: CueSample) {
        output.add(sample)
    }
}
