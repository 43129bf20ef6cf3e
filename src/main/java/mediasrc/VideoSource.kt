/*
 * Holds a possibly null Uri for a video, fixed at construction.
 */
package mediasrc

import android.net.Uri

class VideoSource(val uri: Uri?)
