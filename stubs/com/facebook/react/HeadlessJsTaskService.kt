// Stand-in for React Native's HeadlessJsTaskService.
package com.facebook.react

import android.app.Service

import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext

abstract class HeadlessJsTaskService : Service() {
    val activeTasks = HashSet<Int>()

    companion object {
        @JvmStatic
        fun a(ctx: HeadlessJsTaskContext?, cfg: HeadlessJsTaskConfig?, s: HeadlessJsTaskService?) {
            s!!.activeTasks.add(ctx!!.startTask(cfg!!))
        }
    }
}
