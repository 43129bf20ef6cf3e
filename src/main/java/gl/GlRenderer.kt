/*
 * Holds renderer state that setup, program switches and output registration change; each instance
 * draws its texture and program names from one counter.
 */
package gl

import android.view.Surface

import camera.RendererConfig

import java.util.concurrent.atomic.AtomicBoolean

enum class InputFormat { DEFAULT, YUV }

/**
 * Stand-in for the GPU renderer: keeps the state a GL renderer has (set-up flag, GL thread,
 * config, input format, program, texture names, output surfaces) and makes no GL call.
 */
open class GlRenderer {
    /**
     * This is declared above oesTextureId so that it is zeroed before newName first runs; declared
     * below, its initializer would reset the counter after oesTextureId had already taken 1.
     */
    private var names = 0
    val initialized = AtomicBoolean()
    var glThread: Thread? = null
    var config: RendererConfig? = null
        private set
    var inputFormat = InputFormat.DEFAULT
    var program = 0

    /** How often a program was put in use. */
    var programUses = 0
        private set
    val oesTextureId = newName()
    val outputSurfaces: MutableSet<Surface> = HashSet()

    /** A new texture or program name, as GL hands them out. */
    protected fun newName() = ++names

    /** Sets up on the calling thread, which becomes the GL thread. */
    fun setup(config: RendererConfig?) {
        GlChecks.checkInitialized(initialized, false)
        this.config = config
        glThread = Thread.currentThread()
        // Names continue from the field initializers, so a plain renderer gets program 2, and a
        // DualGlRenderer gets program 4 after its ids 2 and 3.
        program = newName()
        initialized.set(true)
    }

    fun useProgram(program: Int) {
        this.program = program
        programUses++
    }

    fun setOutputSurface(surface: Surface) {
        outputSurfaces.add(surface)
    }
}

/** The two-input renderer, with one texture per input. */
class DualGlRenderer : GlRenderer() {
    val primaryId = newName()
    val secondaryId = newName()
}
