/*
 * Robolectric tests for the Liked, Downloads and auto wallpaper screens, each reached from the
 * home drawer as a user would. openFromDrawer performs the drawer item and takes the intent the
 * home screen started. It then loads the class that intent names and builds that activity from it,
 * so no test names the screen class itself. downloaded fills the app's download folder with sample
 * PNGs, and the auto wallpaper tests read the resulting system wallpaper back from the
 * WallpaperManager shadow. NATIVE graphics mode makes Robolectric decode and draw real bitmaps,
 * which the pixel checks rely on.
 */
package com.welnovan.wallpapers

import android.app.AlarmManager
import android.app.WallpaperManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LikedDownloadsAndAutoTest {
    private fun openFromDrawer(itemId: Int): AppCompatActivity {
        AppHost.start()
        val home = AppHost.launchHome()
        home.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(itemId, 0)
        val intent = shadowOf(home).nextStartedActivity
        // Erasure keeps this cast from being checked at runtime; it holds only if the drawer item
        // starts an AppCompatActivity.
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun downloaded(vararg ids: Int) {
        val folder = AppUtils.downloadFolder()
        // The folder is emptied first, so it then holds exactly the given ids; with no ids it
        // stays empty.
        folder.deleteRecursively()
        folder.mkdirs()
        // The source path is relative to the working directory the tests run in, and copyTo throws
        // if the target exists, which the delete above prevents.
        ids.forEach { File("stubs/data/wallpapers/$it.png").copyTo(File(folder, "$it.png")) }
    }

    /**
     * The cast only succeeds if the screen's content root is the switch itself, as the first child
     * of android.R.id.content.
     */
    private fun switchOf(activity: AppCompatActivity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as SwitchCompat

    /**
     * Pixel (0, 0) of the system wallpaper is what the tests compare with the colour expected for
     * each sample download.
     */
    private fun wallpaperColour(activity: AppCompatActivity) =
        shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(0, 0)

    @Test
    fun drawerLikedShowsTheLikedWallpaperAndATapOpensIt() {
        AppHost.start()
        val info = WallpaperInfo(3, CommonAppUtils.apiUrl("wallpapers/3.png"))
        AppUtils.setLiked(RuntimeEnvironment.getApplication(), info, true)
        val liked = openFromDrawer(R.id.Liked)
        assertEquals("Liked", liked.title)
        // The liked list must hold exactly this one entry, equal to the WallpaperInfo that was
        // liked.
        assertEquals(listOf(info), CommonAppUtils.getWallpaperList("liked"))
        // findViewHolderForAdapterPosition gives null until the grid has bound that position, so
        // the !! fails the test if the first item is not shown.
        liked.findViewById<RecyclerView>(R.id.grid).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The opened screen is told which list it came from through the screen_id extra, here
        // "liked".
        assertEquals("liked", shadowOf(liked).nextStartedActivity.getStringExtra("screen_id"))
    }

    @Test
    fun drawerDownloadsSaysSoWhenThereAreNone() {
        downloaded()
        val downloads = openFromDrawer(R.id.Downloads)
        assertEquals("Downloads", downloads.title)
        assertEquals("No wallpapers here yet", downloads.findViewById<TextView>(R.id.message).text)
    }

    @Test
    fun autoWallpaperSetsTheNextDownloadAtEachAlarmUntilSwitchedOff() {
        downloaded(1, 2)
        val activity = openFromDrawer(R.id.auto_wallpaper)
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        switchOf(activity).performClick()
        // After switching on, the wallpaper must show the colour of the first download; the alarm
        // below must change it to the second's.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0xFFE53935.toInt(), wallpaperColour(activity))

        // The screen is finished before the alarm fires, so the change must come from the alarm's
        // PendingIntent alone.
        activity.finish()
        // nextScheduledAlarm returns the alarm the switch scheduled, and send() fires its
        // PendingIntent as the system would.
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0xFF43A047.toInt(), wallpaperColour(activity))

        val again = openFromDrawer(R.id.auto_wallpaper)
        // The freshly opened screen is expected to show the switch on, so one click must turn it
        // off and cancel the alarm.
        switchOf(again).performClick()
        assertFalse(switchOf(again).isChecked)
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun autoWallpaperStaysOffWithoutDownloads() {
        downloaded()
        val activity = openFromDrawer(R.id.auto_wallpaper)
        // With an empty download folder the click must leave the switch off, schedule no alarm,
        // and explain why in a toast.
        switchOf(activity).performClick()
        assertFalse(switchOf(activity).isChecked)
        assertNull(shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
        assertEquals("Download a wallpaper first", ShadowToast.getTextOfLatestToast())
    }
}
