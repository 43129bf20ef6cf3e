package cameraevents

import com.facebook.react.uimanager.events.Event

/** The "photo saved" event of a camera view, with the saved photo's uri. */
class PhotoSavedEvent(surfaceId: Int, viewTag: Int, val uri: String) : Event(surfaceId, viewTag)
