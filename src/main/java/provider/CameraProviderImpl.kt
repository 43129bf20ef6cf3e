/*
 * A frame source that accepts one InitConfig under a lock; passing the same instance again is
 * allowed, and initialize returns the provider for chaining.
 */
package provider

import camera.InitConfig

/** A source of camera frames, as a camera view holds it. */
interface CameraFrame

class CameraProviderImpl : CameraFrame {
    val lock = Any()
    private var config: InitConfig? = null

    /** Takes the config once; another config needs another provider. */
    fun initialize(config: InitConfig): CameraProviderImpl {
        synchronized(lock) {
            // Compares by identity, so an equal but separate config object still throws.
            check(this.config == null || this.config === config) { "The camera provider is already configured" }
            this.config = config
        }
        return this
    }
}
