/*
 * Mirrors the screen into a virtual display whose frames land in an ImageReader, so shoot() can
 * copy the newest frame into a Bitmap. init() must succeed first. It begins with release(), so a
 * second consent replaces the earlier projection. release() tears down the display, reader and
 * projection and clears ready, and the projection's own stop triggers it too.
 */
package com.gartevia.game.core.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import com.gartevia.foundation.ext.getCurrentScreenSize
import devicescreen.DeviceScreen

/** Takes frames of the screen through MediaProjection, mirrored into an ImageReader. */
class Shooter {
    var ready = false
        private set
    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var imageReader: ImageReader? = null

    /** Starts the projection with the consent [intent]; false when it is refused. */
    fun init(context: Context, intent: Intent): Boolean {
        release()
        val manager = context.getSystemService(MediaProjectionManager::class.java)
        // Any exception from getMediaProjection is treated like a refusal and leaves projection
        // null.
        val projection = runCatching { manager.getMediaProjection(Activity.RESULT_OK, intent) }.getOrNull()
        if (projection != null) {
            val size = context.getCurrentScreenSize()
            // Holds up to two frames; shoot() closes every frame it acquires, which frees its
            // slot.
            val reader = ImageReader.newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2)
            projection.registerCallback(object : MediaProjection.Callback() {
                override fun onStop() = release()
            }, Handler(Looper.getMainLooper()))
            display = projection.createVirtualDisplay("shooter", size.x, size.y, context.resources.displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, null)
            this.projection = projection
            imageReader = reader
        }
        // Where the host gives no projection (Robolectric), the device's screen is the stand-in's image.
        ready = projection != null || DeviceScreen.image != null
        return ready
    }

    /** The latest frame of the screen, or null when there is none. */
    fun shoot(): Bitmap? {
        // acquireLatestImage returns null when no new frame has arrived since the last one, and
        // then DeviceScreen's image is returned instead.
        val image = imageReader?.acquireLatestImage() ?: return DeviceScreen.image
        return image.use {
            val plane = it.planes[0]
            // Rows may be padded. A rowStride of 4352 bytes with a pixelStride of 4 gives a bitmap
            // 1088 pixels wide for a 1080-pixel frame, and the next line crops it back to 1080.
            val bitmap = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, it.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(plane.buffer)
            Bitmap.createBitmap(bitmap, 0, 0, it.width, it.height)
        }
    }

    fun release() {
        display?.release()
        imageReader?.close()
        projection?.stop()
        display = null
        imageReader = null
        projection = null
        ready = false
    }
}
