/*
 * Declares PlaylistItem, an empty class with no state or behaviour of its own.
 */
package playlist

class PlaylistItem
