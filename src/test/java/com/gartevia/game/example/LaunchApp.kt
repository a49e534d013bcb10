/*
 * Resolves the package's launcher intent, launches it through ActivityScenario, and advances the
 * main looper by one second so the first frames settle. It then draws the decor view into an ARGB
 * bitmap and writes it as a PNG. Native graphics mode makes the drawing produce real pixels, and
 * the fixed qualifier keeps the screen size the same on every run.
 */
package com.gartevia.game.example

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's example, not a test: starts the app from its launcher activity, as Android would, and
 * saves what the screen shows to target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The !! fails at once if no launcher activity is declared for the package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityScenario.launch<android.app.Activity>(intent).onActivity { activity ->
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            val view = activity.window.decorView
            // The size comes from the decor view after layout; createBitmap throws if the width or
            // height is zero.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The relative path resolves against the working directory of the test run, and the
            // target directory must already exist for the stream to open.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
