package io.ixtedor.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import io.ixtedor.screen.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start on this machine: the backend stand-in on 127.0.0.1, then the real
 * IxteDorApplication and the launcher MainActivity under Robolectric, the app's host. Prints the
 * texts on the screen the app ends on and writes its picture to target/start.png.
 */
fun main() {
    val backend = Backend()
    // The app started by runClasses needs this address, so it is set first.
    System.setProperty("ixtedor.api", backend.start())
    val result = JUnitCore.runClasses(Start::class.java)
    // Failures are printed rather than thrown, so the backend still stops and the exit code
    // reports them.
    result.failures.forEach { println(it.trace) }
    backend.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // The app refuses a device without a serial number.
        ShadowBuild.setSerial(Build.SERIAL.takeIf { it != Build.UNKNOWN } ?: "IXTEDOR-START")
        // setup runs create, start and resume, and idle then lets posted work and requests finish.
        var screen: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Follow the screens the app opens, as the system would.
        while (true) {
            // Each started intent is consumed, so the loop ends on the last screen opened.
            val next = shadowOf(screen).nextStartedActivity ?: break
            // The screen is built from the started intent, so it receives that intent's extras.
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            idle()
        }
        println("Screen: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
        val view = screen.window.decorView
        // Both sizes are at least 1, since createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }

    /**
     * This gives about one second: twenty looper drains with pauses give background requests time
     * to answer and post results.
     */
    private fun idle() {
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views are skipped together with all their children.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
