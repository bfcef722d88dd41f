/*
 * Boots the app's home screen under Robolectric with native graphics on a fixed 360x640 dp xhdpi
 * screen, lists the visible texts and writes a PNG of the window. The single test runs setup,
 * idles the main looper, walks the view tree for texts and draws the decor view into a bitmap; the
 * teardown stops Koin so the next test run can start it again.
 */
package com.jj.blood.zhijian

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.home.HomeActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): boots the app and its first screen under Robolectric, prints the
 * texts on the screen and saves it as target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @After
    fun tearDown() {
        // Koin keeps a global context; without stopping it, the next activity setup in the same
        // JVM would fail to start Koin a second time.
        stopKoin()
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Runs work posted during setup so the screen is filled in before it is read and drawn.
        shadowOf(activity.mainLooper).idle()
        val root = activity.window.decorView
        visibleTexts(root).forEach { println(it) }
        // The window size follows the qualifiers: 360x640 dp at xhdpi (2x) gives a 720x1280
        // bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/home.png")
        // Creates the output folder on first run; mkdirs does nothing if it already exists.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        // A view is skipped along with its subtree when it or an ancestor is hidden, or when none
        // of it lies on screen.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        // Texts that are empty or only whitespace are dropped, so a text view gives zero or one
        // line.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
