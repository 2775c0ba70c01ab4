/*
 * Lays out the home screen as a phone of 360 by 720 dp at xhdpi and turns the looper for the first
 * load. It then switches the bottom bar to the tab chosen by -Dtab and turns the looper again.
 * Finally it prints every shown text and draws the window into a PNG.
 */
package com.pursue.suicide.roar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cc.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test: starts the app as Android does, lets its main looper
 * run, prints the texts on screen and saves the screen to target/screen.png. -Dtab=0..3 picks a tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = listOf(R.id.tab_home, R.id.tab_category, R.id.tab_book, R.id.tab_my)
        run()
        // Integer.getInteger reads the system property; an index outside 0..3 throws from tabs[].
        activity.findViewById<BottomNavigationView>(R.id.tabBar).selectedItemId = tabs[Integer.getInteger("tab", 0)]
        run()
        val root = activity.window.decorView
        printTexts(root)
        // Sized from the laid-out decor view: 360x720 dp at xhdpi's 2x density gives 720x1440
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to target/screen.png")
    }

    /**
     * 30 rounds of 100 ms give 3 s of looper time, and the 30 ms real sleeps let background loads
     * deliver their results.
     */
    private fun run() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    private fun printTexts(view: View) {
        // Hidden views and their children are skipped, so only what is on screen is printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
