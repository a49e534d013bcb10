// Stand-in for the device's screen (Robolectric gives no MediaProjection frames): the image that
// Shooter serves as the screen when the host yields no projection.
package devicescreen

import android.graphics.Bitmap

object DeviceScreen {
    var image: Bitmap? = null
}
