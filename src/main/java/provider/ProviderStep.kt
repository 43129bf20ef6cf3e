/*
 * Initializes the config's provider on each invoke; calling again with the same config passes,
 * since the provider accepts its own config twice.
 */
package provider

import camera.InitConfig

import futures.FutureUtils

/** A step of the provider's init chain: kind 1 returns the initialised provider, any other kind a future of it. */
class ProviderStep(private val config: InitConfig, private val kind: Int) {
    fun invoke(input: Any?): Any? {
        val provider = config.provider.initialize(config)
        return if (kind == 1) provider else FutureUtils.immediateResult(provider)
    }
}
