/*
 * Builds a Runnable whose run is delegated, through Kotlin's by clause, to a DispatchRunnable.
 * That DispatchRunnable is made from a processor, a renderer config and a k_2 built from the
 * completer. The two constructors differ only in taking a SurfaceProcessorImpl or a
 * DualSurfaceProcessor.
 */
package tasks

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.k_2

import camera.RendererConfig

import processing.DualSurfaceProcessor
import processing.SurfaceProcessorImpl

import screens.DispatchRunnable

/** Sets up a processor's renderer on its GL thread, then completes the completer. */
class InitTask private constructor(task: Runnable) : Runnable by task {
    constructor(processor: SurfaceProcessorImpl, config: RendererConfig, completer: Completer<Any?>) : this(DispatchRunnable(processor, config, k_2(completer)))

    constructor(processor: DualSurfaceProcessor, config: RendererConfig, completer: Completer<Any?>) : this(DispatchRunnable(processor, config, k_2(completer)))
}
