/*
 * Declares the extractor marker type and a factory that produces arrays of extractors.
 */
package extractors

interface Extractor

interface ExtractorsFactory {
    fun createExtractors(): Array<Extractor>
}
