/*
 * Passes a location from a callback to a thread waiting on a latch.
 */
package com.me52customerapp

import android.location.Location

import java.util.concurrent.CountDownLatch

object MqttService {
    /** Keeps the location, then releases the caller waiting on [payload]. */
    fun handleLocation(holder: Array<Location>, payload: Any?, location: Location) {
        // The location is stored before countDown, so the waiter sees it once await returns.
        holder[0] = location
        (payload as CountDownLatch).countDown()
    }
}
