/*
 * Hosts the main screen, with a navigation drawer and a three-tab pager whose tab headers are
 * custom views. onCreate inflates the binding, sets up the toolbar and back handling, and shows a
 * progress layout until the callback passed to AppUtils.initializeBillingClient calls
 * initializeFields. initializeFields hides the progress layout, loads ads, wires the drawer and
 * builds the tabs. Drawer selections go through onNavigationItemSelected, which routes to the
 * link, share and exit helpers. Back presses and the Exit item both end in the same confirmation
 * dialog.
 */
package com.welnovan.wallpapers.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.viewpageradapters.HomeActivityTabsViewPagerAdapter
import com.welnovan.wallpapers.databinding.ActivitySplashWithHomeBinding
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class SplashWithHomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var binding: ActivitySplashWithHomeBinding
    /**
     * Holds the id of the last drawer item picked; onNavigationItemSelected writes it before
     * dispatching on it.
     */
    private var navigationId = 0
    private val adsHandler = AdsHandler()
    /**
     * The Design1 arrays are source tables. initializeFields copies only their indices 1 to 3 into
     * the per-tab arrays, so the category and live entries and the extra home label never appear
     * as tabs.
     */
    private val navIconsInActiveDesign1 = intArrayOf(R.drawable.category_inactive_icon, R.drawable.recent_inactive_icon, R.drawable.popular_inactive_icon, R.drawable.random_inactive_icon, R.drawable.live_inactive_icon)
    private val navLabelsDesign1 = intArrayOf(R.string.category, R.string.recent, R.string.popular, R.string.random, R.string.live, R.string.home)
    private val navIconsActiveDesign1 = intArrayOf(R.drawable.category_active_icon, R.drawable.recent_ative_icon, R.drawable.populat_active_icon, R.drawable.random_active_icon, R.drawable.live_active_icon)
    /**
     * Sizes the three per-tab arrays below. The tab loop indexes them by tab position, so the
     * pager adapter must not report more than this many pages.
     */
    private val tabsCount = 3
    private val navIconsInActive = IntArray(this.tabsCount)
    private val navLabels = IntArray(this.tabsCount)
    private val navIconsActive = IntArray(this.tabsCount)
    private lateinit var myTabAccessorAdapter: HomeActivityTabsViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivitySplashWithHomeBinding.inflate(layoutInflater)
        setContentView(this.binding.root)
        // On API 23 and below, replaces the default HTTPS socket factory before any network use
        // starts from this screen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            handleSSLHandshake()
        }
        setSupportActionBar(this.binding.mainLayout.appBar.mainAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Stays visible until initializeFields hides it.
        this.binding.mainLayout.progressBarLayout.visibility = View.VISIBLE
        // initializeFields runs as the completion callback here, so the tabs, drawer and ads are
        // not set up when onCreate returns.
        AppUtils.initializeBillingClient(this, true) { initializeFields() }
        // API 33 and above use the platform back dispatcher at the default priority. Older versions
        // use the AndroidX dispatcher. Both paths lead to the same exit dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { exitOnBackPressed() }
        } else {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    exitOnBackPressed()
                }
            })
        }
    }

    // Sets up the default socket factory for HTTPS connections on old Android versions, using the platform's trusted certificates.
    private fun handleSSLHandshake() {
        try {
            // A null KeyStore makes the factory load the platform's default trust store.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, trustManagerFactory.trustManagers, SecureRandom())
            // This setting is process-wide, so it affects every HttpsURLConnection opened
            // afterward, not only this activity's.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // This only hides the ad row and never shows it again. Because it runs on every return to
        // the screen, a change reported by CommonAppUtils.isShowAds takes effect without
        // recreating the activity.
        if (!CommonAppUtils.isShowAds() && this.binding.mainLayout.adViewLayout.visibility == View.VISIBLE) {
            this.binding.mainLayout.adViewLayout.visibility = View.GONE
        }
    }

    fun initializeFields() {
        binding.mainLayout.progressBarLayout.visibility = View.GONE
        adsHandler.loadBannerAd(this, binding.mainLayout.adView, binding.mainLayout.adViewLayout, resources.getString(R.string.main_banner_ad), CommonAppUtils.getIsEnableHomeBAd())
        adsHandler.loadHomeIAd(this)
        AppUtils.showSubscriptionScreen(this)
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.mainLayout.appBar.mainAppBar, R.string.drawer_open, R.string.drawer_close)
        this.binding.drawerLayout.addDrawerListener(toggle)
        toggle.drawerArrowDrawable.color = ContextCompat.getColor(applicationContext, R.color.color_primary)
        toggle.syncState()
        // A null tint lets the drawer menu icons keep their own drawable colours instead of one
        // tint colour.
        binding.navView.itemIconTintList = null
        this.binding.navView.setNavigationItemSelectedListener(this)
        this.binding.mainLayout.likeMainBtn.setOnClickListener {
            val intent = Intent(this, LikeAndDownloadActivity::class.java)
            intent.putExtra("isLikeOrDownload", "Like")
            startActivity(intent)
            // Only API 34 exactly takes the overrideActivityTransition path; every other level
            // uses overridePendingTransition with the same fade pair.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
        // Tab 0 takes index 1 of each source table (recent), tab 1 takes index 2 (popular), and
        // tab 2 takes index 3 (random).
        this.navIconsActive[0] = this.navIconsActiveDesign1[1]
        this.navIconsActive[1] = this.navIconsActiveDesign1[2]
        this.navIconsActive[2] = this.navIconsActiveDesign1[3]
        this.navIconsInActive[0] = this.navIconsInActiveDesign1[1]
        this.navIconsInActive[1] = this.navIconsInActiveDesign1[2]
        this.navIconsInActive[2] = this.navIconsInActiveDesign1[3]
        this.navLabels[0] = this.navLabelsDesign1[1]
        this.navLabels[1] = this.navLabelsDesign1[2]
        this.navLabels[2] = this.navLabelsDesign1[3]
        myTabAccessorAdapter = HomeActivityTabsViewPagerAdapter(this, this)
        // With state saving off, a recreated activity does not restore the pager's page, so it
        // reopens on the first tab set just below.
        binding.mainLayout.mainTabsViewPager.isSaveEnabled = false
        binding.mainLayout.mainTabsViewPager.adapter = myTabAccessorAdapter
        this.binding.mainLayout.mainTabsViewPager.setCurrentItem(0)
        // attach() creates the tabs from the adapter, so it must run before the loop that reads
        // tabCount. The empty configurer leaves tab text unset because custom views replace
        // it.
        TabLayoutMediator(this.binding.mainLayout.mainTabs, this.binding.mainLayout.mainTabsViewPager) { _, _ -> }.attach()
        for (i in 0 until binding.mainLayout.mainTabs.tabCount) {
            val linearLayout = LayoutInflater.from(this).inflate(R.layout.nav_tab, null)
            val navLabel = linearLayout.findViewById<TextView>(R.id.nav_label)
            val navIcon = linearLayout.findViewById<ImageView>(R.id.nav_icon)
            navLabel.text = resources.getString(navLabels[i])
            // Only the first tab starts highlighted, matching setCurrentItem(0). The other labels
            // keep the layout's default text colour until they are unselected once.
            if (i == 0) {
                navLabel.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_primary))
                navIcon.setImageResource(navIconsActive[i])
            } else {
                navIcon.setImageResource(navIconsInActive[i])
            }
            // Every tab gets a custom view here, which the listener below relies on when it
            // dereferences customView with !!.
            binding.mainLayout.mainTabs.getTabAt(i)?.customView = linearLayout
        }
        this.binding.mainLayout.mainTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView!!
                val navLabel = view.findViewById<TextView>(R.id.nav_label)
                val navIcon = view.findViewById<ImageView>(R.id.nav_icon)
                navLabel.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_primary))
                // tab.position indexes the same per-tab arrays, so the icon swap follows the order
                // they were filled in.
                navIcon.setImageResource(navIconsActive[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView!!
                val navLabel = view.findViewById<TextView>(R.id.nav_label)
                val navIcon = view.findViewById<ImageView>(R.id.nav_icon)
                navLabel.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_light_grey))
                navIcon.setImageResource(navIconsInActive[tab.position])
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        this.navigationId = item.itemId
        // This is called for every item before the when block, including the items handled locally
        // below.
        AppUtils.checkAndCallNavigationIntents(this, navigationId, adsHandler)
        when (this.navigationId) {
            R.id.Exit -> exitOnBackPressed()
            R.id.Rate_us -> rateUs()
            R.id.Share -> shareUs()
            R.id.More -> moreApps()
            R.id.privacy_policy -> privacyPolicy()
        }
        // The drawer closes for every item, even right after the exit dialog opens. Returning true
        // marks the item as selected.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun privacyPolicy() {
        try {
            // If no app can view the link, the ActivityNotFoundException becomes a short toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpaper-vendor.example/Main/PrivacyPolicy")))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Unable to open link", Toast.LENGTH_SHORT).show()
        }
    }

    private fun rateUs() {
        try {
            // Tries the store app's market scheme first; if no activity handles it, this falls
            // back to the web store page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun shareUs() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: http://play.google.com/store/apps/details?id=$packageName")
        try {
            // The chooser lists every app that accepts plain text, so the user picks the target
            // each time.
            startActivity(Intent.createChooser(intent, "Share Using"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Unable to share wallpaper app.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun moreApps() {
        try {
            // Uses the same market-then-web fallback as rateUs, with a publisher search query in
            // place of the package id.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher&c=apps")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Publisher&c=apps")))
        }
    }

    /**
     * Shared by both back callbacks and the Exit drawer item; it builds a new dialog on every
     * call.
     */
    private fun exitOnBackPressed() {
        val builder = AlertDialog.Builder(this)
        // The positive button is labelled No and only cancels the dialog. The negative Yes button
        // calls finish(), which ends only this activity.
        builder.setMessage("Are you sure you want to Exit?").setPositiveButton("No") { dialog, _ ->
            dialog.cancel()
        }.setNegativeButton("Yes") { _, _ ->
            finish()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }
}
