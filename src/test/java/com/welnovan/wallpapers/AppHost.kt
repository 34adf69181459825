package com.welnovan.wallpapers

import android.os.Looper
import android.view.View

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

import com.welnovan.wallpapers.views.SplashWithHomeActivity

import stubs.WallpaperApiServer

import java.io.File

/**
 * The host's part, for the launcher and the tests: the stub wallpaper API of stubs/ on a free local port, which the
 * app reaches through wallpapers.baseUrl, and the manifest's back opt-in, which Robolectric does not read itself.
 */
object AppHost {
    lateinit var server: WallpaperApiServer

    fun start() {
        if (!::server.isInitialized) server = WallpaperApiServer(0, File("stubs/data"))
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:${server.port()}/")
        val manifest = File("src/main/AndroidManifest.xml").readText()
        ShadowApplication.setEnableOnBackInvokedCallback(manifest.contains("android:enableOnBackInvokedCallback=\"true\""))
    }

    /** The launcher activity, once the app parameters have come and its fields are set up. */
    fun launchHome(): SplashWithHomeActivity {
        val activity = Robolectric.buildActivity(SplashWithHomeActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.progressBarLayout).visibility == View.GONE }
        return activity
    }

    /** Runs the main looper until the app's background work has made the condition true. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in 5 s")
    }
}
