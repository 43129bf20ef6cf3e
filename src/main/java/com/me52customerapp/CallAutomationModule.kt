package com.me52customerapp

import android.app.Activity
import android.content.Intent
import android.net.Uri

class CallAutomationModule {
    companion object {
        /** Calls the number [arg]. */
        @JvmStatic
        fun runForActivity(m: CallAutomationModule?, a: Activity?, arg: String?) {
            a!!.startActivity(Intent(Intent.ACTION_CALL, Uri.fromParts("tel", arg, null)))
        }
    }
}
