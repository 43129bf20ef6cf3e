// Stand-in for media3-session's legacy remote user info.
package androidx.media3.session.legacy

class j0
