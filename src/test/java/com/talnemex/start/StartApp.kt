/*
 * Runs StartScreen through JUnit from a plain main, so the Robolectric runner and AppRule prepare
 * the app around the one test. The test launches the launcher activity, prints its texts and draws
 * its window into a PNG. Main turns each failure into output and exits with the result.
 */
package com.talnemex.start

import android.graphics.Bitmap
import android.graphics.Canvas
import com.talnemex.testing.AppRule
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app under Robolectric against the backend stand-in,
 * with the deep link of -Dlink when given, prints the texts on screen and writes target/start.png.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartScreen::class.java)
        result.failures.forEach {
            // AppRule.launch loads the launcher activity with Class.forName, so this exception
            // means that class is absent from the build, not that the app failed.
            if (it.exception is ClassNotFoundException) {
                println("The launcher activity ${it.exception.message} is not in the build yet (see build/left-out.txt).")
            } else {
                println(it.trace)
            }
        }
        // A nonzero exit lets the calling command see a failed start.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @get:Rule
    val app = AppRule()

    @Test
    fun start() {
        println("Backend stand-in: ${app.backend.url()}")
        // A blank -Dlink counts as no link, so the plain launcher intent is used.
        val activity = app.launch(System.getProperty("link")?.takeIf { it.isNotBlank() })
        println("Screen of ${activity.javaClass.name}:")
        app.texts(activity).forEach { println("  $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The start.png property overrides the output path; PNG is lossless, so the quality
        // argument of 100 has no effect.
        File(System.getProperty("start.png", "target/start.png")).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${System.getProperty("start.png", "target/start.png")}")
    }
}
