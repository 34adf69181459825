/*
 * Robolectric tests that drive the home screen through its tab bar, navigation drawer, back
 * handling and ad banner. Each test gets a home activity from AppHost through the launch helper,
 * except the last, which turns the intent started by the app-parameters call into a HomeActivity.
 * The banner test writes its own app_parameters.json into a temporary folder and points the
 * wallpapers.baseUrl system property at a WallpaperApiServer serving that folder. The test then
 * expects the next launched home screen to hide the banner.
 */
package com.welnovan.wallpapers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.HomeActivity
import com.welnovan.wallpapers.views.SplashWithHomeActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubs.WallpaperApiServer

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun launch(): SplashWithHomeActivity {
        AppHost.start()
        return AppHost.launchHome()
    }

    /**
     * The !! makes the test fail at once if the index has no tab (getTabAt gives null) or the tab
     * has no custom view.
     */
    private fun label(tabs: TabLayout, i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.nav_label)

    @Test
    fun launchShowsThreeTabsAndSelectionRecoloursThem() {
        val activity = launch()
        val tabs = activity.findViewById<TabLayout>(R.id.mainTabs)
        // Tab order is fixed: indexes 0 to 2 must read Recent, Popular, Random.
        assertEquals(listOf("Recent", "Popular", "Random"), (0..2).map { label(tabs, it).text.toString() })
        val primary = activity.getColor(R.color.color_primary)
        val grey = activity.getColor(R.color.color_light_grey)
        // Only the first label is in the primary colour at launch, so tab 0 is expected to start
        // selected.
        assertEquals(listOf(primary, grey, grey), (0..2).map { label(tabs, it).currentTextColor })

        // Selecting tab 2 must move the colours from [primary, grey, grey] to [grey, grey,
        // primary].
        tabs.getTabAt(2)!!.select()
        assertEquals(listOf(grey, grey, primary), (0..2).map { label(tabs, it).currentTextColor })
        val icon = tabs.getTabAt(2)!!.customView!!.findViewById<android.widget.ImageView>(R.id.nav_icon)
        // createdFromResId on the drawable's shadow gives the resource it was loaded from, so this
        // checks that the selected tab shows its active icon.
        assertEquals(R.drawable.random_active_icon, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun drawerShareSendsItsIntent() {
        val activity = launch()
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.Share, 0)
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the first recorded one so its intent can be checked.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual share intent in EXTRA_INTENT; the typed
        // getParcelableExtra overload needs API 33 or higher.
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
    }

    @Test
    fun backAndExitAskFirstThenNoStaysAndYesFinishes() {
        val activity = launch()
        // Calls the top callback of the window's OnBackInvokedDispatcher directly, the way a
        // system back gesture reaches it, so the activity's registered back handling runs.
        activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback.onBackInvoked()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted, so isFinishing reflects it; here the positive
        // button is the one that keeps the app open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        // Exit must raise a new confirmation dialog, which getLatestDialog then returns instead of
        // the one from back.
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.Exit, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Polls rather than asserting at once, so the finish may happen some time after the
        // negative click.
        AppHost.waitUntil { activity.isFinishing }
    }

    @Test
    fun bannerFollowsTheAppParameters() {
        assertEquals(View.VISIBLE, launch().findViewById<View>(R.id.adViewLayout).visibility)

        // isShowAds false must win over IsEnableHomeBAd true: the banner is expected hidden even
        // with the home-banner flag on.
        folder.newFile("app_parameters.json").writeText("{\"isShowAds\": false, \"IsEnableHomeBAd\": true}")
        val noAds = WallpaperApiServer(0, folder.root)
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:${noAds.port()}/")
        assertEquals(View.GONE, AppHost.launchHome().findViewById<View>(R.id.adViewLayout).visibility)
        noAds.stop()
    }

    @Test
    fun homeActivityReplacesTheCallerAfterTheParameters() {
        AppHost.start()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The test only watches the caller, which it expects to finish once the parameters arrive.
        CommonAppUtils.fetchAppParametersAndSentToMainActivity(caller, false) {}
        AppHost.waitUntil { caller.isFinishing }
        // The intent the caller started is handed to buildActivity, so HomeActivity is created
        // with whatever that call put into it.
        val started = shadowOf(caller).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        assertEquals(3, home.findViewById<TabLayout>(R.id.mainTabs).tabCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.adViewLayout).visibility)
    }
}
