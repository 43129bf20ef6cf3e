/*
 * Encodes a sample's cues and its duration into one byte array through a Parcel.
 */
package encoding

import android.os.Bundle
import android.os.Parcel

import androidx.media3.common.text.Cue

object CueSerializer {
    /** One sample payload: the cues' bundles and the duration, marshalled as one Bundle. */
    fun encode(cues: List<Cue>, durationUs: Long): ByteArray {
        val bundle = Bundle()
        // A decoder must read the same "c" and "d" keys to recover the cues and the duration.
        bundle.putParcelableArrayList("c", cues.mapTo(ArrayList()) { it.toSerializableBundle() })
        bundle.putLong("d", durationUs)
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            return parcel.marshall()
        } finally {
            // Recycling in finally returns the parcel even when writing or marshalling throws.
            parcel.recycle()
        }
    }
}
