/*
 * Looks up capture options by ConfigOption key, and provides shared keys for JPEG quality and
 * rotation.
 */
package cameraimpl

class ConfigOption(val name: String)

fun interface OptionBundle {
    fun retrieveOption(option: ConfigOption): Any?
}

/**
 * Lookup tests key presence, so an option mapped to null returns null rather than throwing.
 * ConfigOption has no equals, so only the same instance matches: a new ConfigOption("rotation")
 * does not find ROTATION's value.
 */
class CaptureSettings(values: Map<ConfigOption, Any?>) {
    /** Throws IllegalArgumentException for an option that is not set. */
    val options = OptionBundle { option ->
        if (option in values) values[option] else throw IllegalArgumentException("Option does not exist: ${option.name}")
    }

    companion object {
        @JvmField
        val JPEG_QUALITY = ConfigOption("jpegQuality")

        @JvmField
        val ROTATION = ConfigOption("rotation")
    }
}

/** [pipelineAdapter] is the CallbackAdapter whose target is the EffectNode. */
class CaptureHost(val pipelineAdapter: Any?)
