/*
 * Declares an empty snapshot type; FontRequestEmojiConfig returns a new one per call.
 */
package snapshots

class Snapshot
