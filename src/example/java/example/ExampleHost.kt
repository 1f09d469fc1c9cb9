package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import java.io.File

/**
 * Starts the example host under Robolectric with the stub server on a loopback port, and saves
 * a picture of its screen. Run by `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {
    @Test
    fun run() {
        StubServer().start().use { server ->
            println("stub server on http://127.0.0.1:${server.port}")
            val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
            try {
                ShadowLooper.idleMainLooper()
                val view = controller.get().window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                view.draw(Canvas(bitmap))
                val png = File("target/example.png").absoluteFile
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("example screen saved to $png")
            } finally {
                controller.pause().stop().destroy()
                ShadowLooper.idleMainLooper()
            }
        }
    }
}
