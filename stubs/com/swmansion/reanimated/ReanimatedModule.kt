// Stand-in for Reanimated's ReanimatedModule.
package com.swmansion.reanimated

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock

class ReanimatedModule {
    companion object {
        @JvmStatic
        fun a(m: ReanimatedModule, ops: ArrayList<Any?>, nvhm: NativeViewHierarchyManager?) {
            for (op in ops) {
                (op as UIBlock).execute(nvhm)
            }
            ops.clear()
        }
    }
}
