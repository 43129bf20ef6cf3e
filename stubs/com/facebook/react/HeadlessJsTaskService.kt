// Stand-in for React Native's HeadlessJsTaskService.
package com.facebook.react

import android.app.Service
import android.content.Intent

import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext

open class HeadlessJsTaskService : Service() {
    val activeTasks = HashSet<Int>()

    override fun onBind(intent: Intent?) = null

    companion object {
        @JvmStatic
        fun a(ctx: HeadlessJsTaskContext?, cfg: HeadlessJsTaskConfig?, s: HeadlessJsTaskService?) {
            s!!.activeTasks.add(ctx!!.startTask(cfg!!))
        }
    }
}
