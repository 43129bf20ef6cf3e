/*
 * Places a phone call from an activity by starting a call intent.
 */
package com.me52customerapp

import android.app.Activity
import android.content.Intent
import android.net.Uri

class CallAutomationModule {
    companion object {
        /** Calls the number [number]. */
        @JvmStatic
        fun runForActivity(module: CallAutomationModule?, activity: Activity?, number: String?) {
            // fromParts escapes the number as the tel scheme-specific part; ACTION_CALL dials at
            // once and needs the call permission, and a null activity throws.
            activity!!.startActivity(Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)))
        }
    }
}
