package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

/**
 * Starts the example host under Robolectric with the stub server on a loopback port, taps its
 * "Buy" button, and saves a picture of its screen. Run by `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        StubServer().start().use { server ->
            println("stub server on http://127.0.0.1:${server.port}")
            ActivityScenario.launch(ExampleActivity::class.java).use { scenario ->
                // The score widget's texts and merchant config arrive from the stub server.
                compose.waitUntil(5_000) { server.calls.size >= 3 }
                compose.waitForIdle()
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    view.draw(Canvas(bitmap))
                    val png = File("target/example.png").absoluteFile
                    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("example screen saved to $png")
                }
                compose.onNodeWithText("Buy").performClick()
                compose.waitUntil(5_000) { server.events.received.isNotEmpty() }
                server.events.received.forEach { (_, event) -> println("events server received: $event") }
            }
        }
    }
}
