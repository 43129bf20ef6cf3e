/*
 * Runs one capture result on the processor's thread: it either delivers an in-memory frame or
 * writes a bitmap to a file and then reports the save.
 */
package app.dispatch

import android.graphics.Bitmap

import androidx.media3.exoplayer.audio.M_2

import core.ClosableFrame

import java.io.File
import java.io.FileOutputStream

/**
 * Processes one capture result on the processor's thread: mode 0 delivers the frame in memory
 * and then closes it; mode 1 saves the bitmap to the callback's file as a JPEG and reports it.
 */
class ProcessorTask(private val processor: ProcessorOutput, private val item: Any, private val mode: Int) : Runnable {
    override fun run() {
        // Any mode other than 0 takes the saving path; in mode 0, use closes the frame after
        // delivery even if delivery throws.
        if (mode == 0) {
            (item as ClosableFrame).use { TaskRunnable(5, processor, it).run() }
            return
        }
        val file = processor.callback!!.file as File
        // Quality 100 is the highest JPEG quality, and use closes the stream even when compress
        // fails.
        FileOutputStream(file).use { (item as Bitmap).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        TaskRunnable(6, processor, M_2(null)).run()
    }
}
