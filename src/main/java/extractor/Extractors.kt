/*
 * Declares a factory of cue parsers, which checks a format before creating a parser, plus
 * extractor types that pass samples through or parse subtitles.
 */
package extractor

import extractors.Extractor

import media.MediaFormat

import subtitle.CueParser

interface CueParserFactory {
    fun supportsFormat(f: MediaFormat): Boolean
    fun create(f: MediaFormat): CueParser
}

/** Passes the samples of a format that no cue parser reads through unchanged. */
class PassthroughExtractor(val format: MediaFormat) : Extractor

class SubtitleExtractorsFactory(val parserFactory: CueParserFactory)
