/*
 * Runs the app in Robolectric with native graphics, taking the launcher class from the launch
 * intent so that it follows the manifest. It waits until the first tab's grid has children that
 * all have drawables. Then it prints the tab labels and item count and draws the window's decor
 * view into a bitmap saved as a PNG.
 */
package com.welnovan.wallpapers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * Starts the app as its host would: the stub wallpaper API on a free local port, then the launcher activity that the
 * manifest names. Prints what the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        AppHost.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.mainTabs)
        AppHost.waitUntil {
            val grid = activity.findViewById<RecyclerView>(R.id.grid)
            // Checking every visible cell's drawable waits for the images to load, not just the
            // feed, so the screenshot does not show empty cells.
            grid != null && grid.childCount > 0 && (0 until grid.childCount).all { (grid.getChildAt(it) as ImageView).drawable != null }
        }
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.nav_label).text }
        println("Screen: ${activity.javaClass.simpleName}, tabs: $labels")
        println("Wallpapers in the first tab: ${activity.findViewById<RecyclerView>(R.id.grid).adapter!!.itemCount}")
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so it covers the whole emulated window.
        // PNG is lossless, so the quality argument of 100 has no effect.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
