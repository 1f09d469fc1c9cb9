package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

/**
 * Starts the example host under Robolectric with the stub server on a loopback port, taps its
 * "Buy" button, and saves a picture of its screen. Run by `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's density (xxhdpi), so the pictures show the icons' words.
@Config(qualifiers = "xxhdpi")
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
                compose.waitUntil(5_000) { compose.onAllNodesWithText("See your size").fetchSemanticsNodes().isNotEmpty() }
                save(scenario, "example.png")
                // The size finder's sheet, opened as a shopper would.
                compose.onNodeWithText("See your size").performClick()
                compose.waitUntil(5_000) { compose.onAllNodesWithText("Find your size").fetchSemanticsNodes().isNotEmpty() }
                save(scenario, "example-finder.png")
                compose.onNodeWithContentDescription("Close").performClick()
                compose.waitForIdle()
                compose.onNodeWithText("Buy").performClick()
                compose.waitUntil(5_000) { server.events.received.isNotEmpty() }
                server.events.received.forEach { (_, event) -> println("events server received: $event") }
            }
        }
    }

    /** Draws the activity's window (dialogs such as the finder's sheet included) into target/[name]. */
    private fun save(scenario: ActivityScenario<ExampleActivity>, name: String) {
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            val canvas = Canvas(bitmap)
            for (view in WindowManagerGlobal.getInstance().windowViews) view.draw(canvas)
            val png = File("target/$name").absoluteFile
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("example screen saved to $png")
        }
    }
}
