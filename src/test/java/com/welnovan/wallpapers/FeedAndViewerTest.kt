/*
 * Checks the user paths against the stub API that AppHost starts: feed loading and its error
 * message, the live tab, opening the viewer from a tap, and setting, downloading and liking a
 * wallpaper. AppHost.waitUntil pumps the main looper while the app's background threads finish.
 * Click and download counts are read back from the popular endpoint, so they check the server's
 * own tally.
 */
package com.welnovan.wallpapers

import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnovan.wallpapers.adapters.viewpageradapters.HomeActivityTabsViewPagerAdapter
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.utils.WallpaperApiUrls
import com.welnovan.wallpapers.views.LikeAndDownloadActivity
import com.welnovan.wallpapers.views.SingleWallpaperActivity
import com.welnovan.wallpapers.views.SplashWithHomeActivity

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedAndViewerTest {
    private fun recentGrid(): Pair<SplashWithHomeActivity, RecyclerView> {
        AppHost.start()
        val activity = Robolectric.buildActivity(SplashWithHomeActivity::class.java).setup().get()
        // Six is the size of the stub's recent feed, so this count shows the fetch has landed, not
        // just that the grid exists.
        AppHost.waitUntil { activity.findViewById<RecyclerView>(R.id.grid)?.adapter?.itemCount == 6 }
        return activity to activity.findViewById(R.id.grid)
    }

    /** The viewer on the newest wallpaper, as a tap in the Recent tab opens it. */
    private fun viewer(): ActivityController<SingleWallpaperActivity> {
        recentGrid()
        // Position 0 of the recent list is id 6, the newest, which the download and like tests
        // expect.
        val intent = Intent().putExtra("position", 0).putExtra("screen_id", "recent")
        return Robolectric.buildActivity(SingleWallpaperActivity::class.java, intent)
    }

    private fun counts(id: Int, key: String): Int {
        val list = JSONArray(URL(CommonAppUtils.apiUrl(WallpaperApiUrls.popularEndPoint)).readText())
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getInt("id") == id }.getInt(key)
    }

    private fun button(activity: AppCompatActivity, id: Int): Button {
        AppHost.waitUntil { activity.findViewById<Button>(id) != null }
        return activity.findViewById(id)
    }

    @Test
    fun tabShowsItsFeedNewestFirst() {
        recentGrid()
        // The feed's order is kept as received: ids 6 down to 1, newest first.
        assertEquals((6 downTo 1).toList(), CommonAppUtils.getWallpaperList("recent").map { it.id })
    }

    @Test
    fun feedShowsAMessageWhenTheApiIsDown() {
        // Port 1 refuses connections, so the fetch fails fast. Every other test calls
        // AppHost.start, directly or through recentGrid, which sets the property back.
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(SplashWithHomeActivity::class.java).setup().get()
        AppHost.waitUntil { activity.findViewById<TextView>(R.id.message)?.text == "Unable to load wallpapers" }
    }

    @Test
    fun liveTabShowsTheLiveFeed() {
        AppHost.start()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Index 3 gives the live tab's fragment, which is added directly so the test needs no home
        // screen.
        val live = HomeActivityTabsViewPagerAdapter(activity, activity).createFragment(3)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, live).commitNow()
        AppHost.waitUntil { activity.findViewById<RecyclerView>(R.id.grid).adapter!!.itemCount == 2 }
        assertEquals(listOf(102, 101), CommonAppUtils.getWallpaperList("live").map { it.id })
    }

    @Test
    fun tapOpensTheViewerOnThatWallpaperAndCountsTheClick() {
        val (activity, grid) = recentGrid()
        val clicks = counts(4, "clicks")
        // Position 2 of ids 6, 5, 4 and on is id 4, so the count checked is wallpaper 4's.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val viewer = Robolectric.buildActivity(SingleWallpaperActivity::class.java, intent).setup().get()
        assertEquals(2, viewer.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // The click is counted on its own thread, so the count is polled rather than checked at
        // once.
        AppHost.waitUntil { counts(4, "clicks") == clicks + 1 }
    }

    @Test
    fun setMakesItTheDeviceWallpaper() {
        val viewer = viewer().setup().get()
        val wallpaperManager = WallpaperManager.getInstance(viewer)
        // A null system bitmap before the click proves that the set button, not an earlier state,
        // puts it there.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM))
        button(viewer, R.id.set).performClick()
        AppHost.waitUntil { shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }

    @Test
    fun downloadSavesTheImageCountsItAndListsItUnderDownloads() {
        val viewer = viewer().setup().get()
        val downloads = counts(6, "downloads")
        button(viewer, R.id.download).performClick()
        AppHost.waitUntil { counts(6, "downloads") == downloads + 1 }
        // Equal byte lengths show that the stub's 6.png was written unchanged into the download
        // folder.
        assertEquals(File("stubs/data/wallpapers/6.png").length(), File(AppUtils.downloadFolder(), "6.png").length())

        val list = Robolectric.buildActivity(
            LikeAndDownloadActivity::class.java, Intent().putExtra("isLikeOrDownload", "Download")
        ).setup().get()
        assertEquals("Downloads", list.title)
        // The Downloads screen fills its list in onResume from the download folder, where only
        // wallpaper 6 is.
        assertEquals(listOf(6), CommonAppUtils.getWallpaperList("downloads").map { it.id })
    }

    @Test
    fun likeThenUnlike() {
        val viewer = viewer().setup().get()
        val like = button(viewer, R.id.like)
        like.performClick()
        assertEquals("Unlike", like.text)
        // The liked list is read back from storage rather than from the button, so both the label
        // and the store are checked.
        assertEquals(listOf(6), AppUtils.getLikedWallpapers(viewer).map { it.id })
        like.performClick()
        assertEquals("Like", like.text)
        assertEquals(emptyList<Int>(), AppUtils.getLikedWallpapers(viewer).map { it.id })
    }

    @Test
    fun swipeHintShowsOnlyTheFirstTime() {
        val first = viewer().create()
        assertEquals(View.VISIBLE, first.get().findViewById<View>(R.id.swipeLayout).visibility)
        first.start().resume().visible()
        // Ten seconds of looper time lets any delayed hiding of the hint run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.GONE, first.get().findViewById<View>(R.id.swipeLayout).visibility)
        // The second viewer is only created, yet its hint is already hidden, because the first one
        // has been shown.
        val second = viewer().create()
        assertEquals(View.GONE, second.get().findViewById<View>(R.id.swipeLayout).visibility)
    }

    @Test
    fun recreatedViewerStaysOpenOnItsWallpaper() {
        val controller = viewer().setup()
        controller.get().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(3, false)
        // The recreated activity and fragments come back through their no-argument constructors,
        // and the assertion checks that the page index is restored.
        controller.recreate()
        val viewer = controller.get()
        assertEquals(3, viewer.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // Waiting for the like button shows that the recreated page got its WallpaperInfo back
        // from its arguments.
        button(viewer, R.id.like)
    }
}
