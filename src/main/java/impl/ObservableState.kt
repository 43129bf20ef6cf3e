/*
 * An observer that hands every changed value to the main-thread executor as a TaskRunnable of type
 * 12, instead of handling it inline.
 */
package impl

import androidx.lifecycle.MutableLiveData

import app.dispatch.TaskRunnable

import core.ValueObserver

import java.util.concurrent.atomic.AtomicBoolean

import util.CameraStatics

/** Observes a live data of [StateEvent]s and republishes their results on [output] while [active]. */
class ObservableState(val output: MutableLiveData<Any?>) : ValueObserver {
    val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) {
        CameraStatics.mainThreadExecutor().execute(TaskRunnable(12, this, value))
    }
}

class StateEvent(val result: Any?)
