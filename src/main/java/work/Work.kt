/*
 * Declares an empty session event and a work request that maps string ids to cancellable futures.
 */
package work

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

class SessionEvent

class WorkRequest {
    val works = ConcurrentHashMap<String, Future<*>>()
}
