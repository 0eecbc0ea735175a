/*
 * Runs the whole start with the rate server up. The splash's next intent builds a visible
 * MainActivity, an amount is typed on the keypad, and the test waits for conversions. It then
 * prints the visible rows and draws the window into a PNG file. Native graphics mode is what lets
 * the window draw into a real bitmap.
 */
package com.tornetia.easycurrency

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.tornetia.easycurrency.view.activity.MainActivity
import com.tornetia.easycurrency.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rates.RateServer
import java.io.File

/**
 * The app's start as its host does it: launcher activity, then the main screen, an amount typed on
 * the keypad and the conversions from the rate server. Prints the rows and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartAppTest {

    @Test
    fun startTypeAndConvert() {
        TestSupport.newProcess()
        RateServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().visible().get()
        val rows = TestSupport.rows(main)
        // The second row shows "-" until a converted value arrives, so this waits for the first
        // conversion.
        TestSupport.idleUntil { rows[1].valueStr != "-" }

        // From the starting amount, delete gives "0", then 2 replaces that zero and 5 is appended,
        // leaving "25".
        main.findViewById<View>(R.id.buttonDelete).performClick()
        main.findViewById<View>(R.id.digit2).performClick()
        main.findViewById<View>(R.id.digit5).performClick()
        // Waits again before the rows are read and printed.
        TestSupport.idleUntil { rows[1].valueStr != "-" }
        assertEquals("25", rows[0].valueStr)

        for (row in rows.filter { it.visibility == View.VISIBLE }) {
            println("${TestSupport.code(row)} ${row.valueStr}")
        }
        val root = main.window.decorView
        // visible() attached the window, so the decor view has a laid-out size to draw at.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if target does
        // not exist. Quality 100 has no effect for PNG, which is lossless.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/start-screen.png")
    }
}
