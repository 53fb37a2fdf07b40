/*
 * Launches the app once under Robolectric with native graphics, prints the visible texts of its
 * first screen and saves that screen as a PNG.
 */
package `in`.co.obtato

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (Robolectric is its host here): launches MainActivity, prints the texts
 * that its screen shows and saves the screen to target/screen.png.
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = launch()
        val root = activity.window.decorView
        // This walks the view tree depth first and takes each TextView's text, or its hint when
        // the text is empty. The filter runs at every level, so a view that isn't VISIBLE drops
        // its own text and every text below it.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" })
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }.filter { it.isNotBlank() && view.visibility == View.VISIBLE }
        println("Screen of ${activity.getString(`in`.co.obtato.application.R.string.app_name)}:")
        texts(root).forEach { println("  $it") }
        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap. PNG is lossless,
        // so the quality value of 100 has no effect.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, which under mvn test is the project
        // directory, so target must already exist there.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png (${root.width}x${root.height})")
    }
}
