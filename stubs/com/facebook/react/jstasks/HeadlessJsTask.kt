// Stand-in for React Native's headless JS task config and context (no JS runs).
package com.facebook.react.jstasks

class HeadlessJsTaskConfig

class HeadlessJsTaskContext {
    val tasks = ArrayList<HeadlessJsTaskConfig>()

    fun startTask(config: HeadlessJsTaskConfig): Int {
        tasks.add(config)
        return tasks.size
    }
}
