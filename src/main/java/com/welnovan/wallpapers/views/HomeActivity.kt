/*
 * Runs the home screen: a toolbar with a navigation drawer, a banner ad area, a like button and a
 * tabbed pager whose tabs show custom icon-and-label views. onCreate inflates the binding and sets
 * up the action bar. It then calls initializeFields, which loads ads, wires the drawer, picks
 * three tab resources from the wider design arrays, attaches the pager and installs tab views that
 * switch between active and inactive looks. Drawer picks pass through AppUtils first and then
 * through local link, share or exit helpers. The back gesture and the Exit item both open the same
 * confirmation dialog.
 */
package com.welnovan.wallpapers.views

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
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
import com.welnovan.wallpapers.databinding.ActivityHomeBinding
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator

class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * One handler serves both the ad loading in initializeFields and each drawer pick passed to
     * AppUtils.
     */
    private val adsHandler = AdsHandler()
    /**
     * Holds the id of the last drawer item and is only read inside onNavigationItemSelected.
     */
    private var navigationId = 0
    /**
     * Assigned first thing in onCreate, so initializeFields and onResume, which run later, can use
     * it.
     */
    private lateinit var binding: ActivityHomeBinding
    private lateinit var myTabAccessorAdapter: HomeActivityTabsViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainLayout.appBar.mainAppBar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        initializeFields()
        // From API 33 the platform back dispatcher is used; older versions use the always-enabled
        // AndroidX callback. Both only show the exit dialog, so back never closes the screen
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                exitOnBackPressed()

            }
        } else {
            this.onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        exitOnBackPressed()
                    }
                })

        }


    }

    override fun onResume() {
        super.onResume()
        // Only hides the ad layout when ads are off; nothing here shows it again when ads turn
        // back on.
        if (!CommonAppUtils.isShowAds()) {
            if (binding.mainLayout.adViewLayout.visibility == View.VISIBLE) {
                binding.mainLayout.adViewLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Design tables list five icons and six labels, but only indices 1 to 3 are copied into the
     * tab arrays, so category, live and home stay unused.
     */
    private val navIconsInActiveDesign1 = intArrayOf(
        R.drawable.category_inactive_icon,
        R.drawable.recent_inactive_icon,
        R.drawable.popular_inactive_icon,
        R.drawable.random_inactive_icon,
        R.drawable.live_inactive_icon
    )
    private val navLabelsDesign1 = intArrayOf(
        R.string.category,
        R.string.recent,
        R.string.popular,
        R.string.random,
        R.string.live,
        R.string.home
    )
    private val navIconsActiveDesign1 = intArrayOf(
        R.drawable.category_active_icon,
        R.drawable.recent_ative_icon,
        R.drawable.populat_active_icon,
        R.drawable.random_active_icon,
        R.drawable.live_active_icon
    )

    /**
     * The per-tab arrays have tabsCount slots and the tab loop indexes them by position, so the
     * pager adapter must not expose more tabs than this.
     */
    private val tabsCount = 3
    private val navIconsInActive = IntArray(tabsCount)
    private val navLabels = IntArray(tabsCount)
    private val navIconsActive = IntArray(tabsCount)

    /**
     * Must run after setContentView and setSupportActionBar, because it reads views through
     * binding and hooks the drawer toggle to the toolbar.
     */
    private fun initializeFields() {
        val context: Context = this

        //FOR AD VIEWS
        adsHandler.loadBannerAd(
            context,
            binding.mainLayout.adView,
            binding.mainLayout.adViewLayout,
            resources.getString(R.string.main_banner_ad),
            CommonAppUtils.IsEnableHomeBAd
        )

        //INTERSTITIAL AD
        adsHandler.loadHomeIAd(context)

        //SHOW SUBSCRIPTION SCREEN
        AppUtils.showSubscriptionScreen(context)

        // Links the toolbar's home icon to the drawer. Adding it as a drawer listener lets the
        // arrow animate as the drawer slides.
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.mainLayout.appBar.mainAppBar,
            R.string.drawer_open,
            R.string.drawer_close
        )
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.drawerArrowDrawable.color = ContextCompat.getColor(applicationContext,
            R.color.color_primary
        )
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState()
        // Clearing the tint makes the menu icons show their own drawable colours instead of one
        // tint.
        binding.navView.itemIconTintList = null
        binding.navView.setNavigationItemSelectedListener(this)
        binding.mainLayout.likeMainBtn.setOnClickListener {
            val intent = Intent(this, LikeAndDownloadActivity::class.java)
            intent.putExtra("isLikeOrDownload", "Like")
            startActivity(intent)
            // Only on exactly API 34 is the newer transition call used; every other version takes
            // the deprecated fade override.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

        //SET ADAPTER
        navIconsActive[0] = navIconsActiveDesign1[1]
        navIconsActive[1] = navIconsActiveDesign1[2]
        navIconsActive[2] = navIconsActiveDesign1[3]

        navIconsInActive[0] = navIconsInActiveDesign1[1]
        navIconsInActive[1] = navIconsInActiveDesign1[2]
        navIconsInActive[2] = navIconsInActiveDesign1[3]

        navLabels[0] = navLabelsDesign1[1]
        navLabels[1] = navLabelsDesign1[2]
        navLabels[2] = navLabelsDesign1[3]
        // Setting the adapter before creating TabLayoutMediator gives the mediator the page count
        // from which it builds the tabs.
        myTabAccessorAdapter = HomeActivityTabsViewPagerAdapter(this, context)
        binding.mainLayout.mainTabsViewPager.adapter = myTabAccessorAdapter
        binding.mainLayout.mainTabsViewPager.setCurrentItem(0)

        //CONNECT TABLAYOUT TO VIEWPAGER
        TabLayoutMediator(
            binding.mainLayout.mainTabs,
            binding.mainLayout.mainTabsViewPager
        ) { _:Tab?, _:Int -> }.attach()

        // Tab 0 starts active because the pager was set to item 0 above. Later tabs start
        // inactive; with three tabs this gives one highlighted recent tab and two grey ones.
        for (i in 0 until binding.mainLayout.mainTabs.tabCount) {

            //INITIALIZE VIEWS
            val navLayout = LayoutInflater.from(context).inflate(R.layout.nav_tab, null)
            // Inflated with a null parent, so the layout's root params are dropped and TabLayout
            // sizes the view itself.
            val textTv = navLayout.findViewById<TextView>(R.id.nav_label)
            val iconImg = navLayout.findViewById<ImageView>(R.id.nav_icon)
            textTv.text = resources.getString(navLabels[i])
            if (i == 0) {
                textTv.setTextColor(ContextCompat.getColor(applicationContext,R.color.color_primary))
                iconImg.setImageResource(navIconsActive[i])
            } else {
                iconImg.setImageResource(navIconsInActive[i])
            }

            //ASSIGN CUSTOM VIEW
            binding.mainLayout.mainTabs.getTabAt(i)?.customView = navLayout
        }


        //TABLAYOUT LISTENR
        binding.mainLayout.mainTabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Uses the tab's position to pick the icon, so tab order must match the order of the
            // arrays.
            override fun onTabSelected(tab: Tab) {
                val customView = tab.customView
                // The non-null assertion relies on the loop above having set a custom view on
                // every tab.
                val textTv = customView!!.findViewById<TextView>(R.id.nav_label)
                val iconImg = customView.findViewById<ImageView>(R.id.nav_icon)
                textTv.setTextColor(ContextCompat.getColor(applicationContext,R.color.color_primary))
                iconImg.setImageResource(navIconsActive[tab.position])
            }

            override fun onTabUnselected(tab: Tab) {
                val customView = tab.customView
                val textTv = customView!!.findViewById<TextView>(R.id.nav_label)
                val iconImg = customView.findViewById<ImageView>(R.id.nav_icon)
                // Unselected tabs get the light grey label colour. Labels that start inactive keep
                // the layout's default colour until they are first deselected.
                textTv.setTextColor(ContextCompat.getColor(applicationContext,R.color.color_light_grey))
                iconImg.setImageResource(navIconsInActive[tab.position])
            }

            // Reselecting a tab leaves its look unchanged.
            override fun onTabReselected(tab: Tab) {}
        })
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        navigationId = item.itemId
        // Every id, including those handled below, is passed to AppUtils with the shared ads
        // handler before the local branches run.
        AppUtils.checkAndCallNavigationIntents(this, navigationId, adsHandler)
        when (navigationId) {
            R.id.privacy_policy -> {
                privacyPolicy()
            }
            R.id.Rate_us -> {
                rateUs()
            }
            R.id.Share -> {
                shareUs()
            }
            R.id.More -> {
                moreApps()
            }
            R.id.Exit -> {
                exitOnBackPressed()
            }
        }
        // The drawer closes after any item, and returning true marks the item as selected.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    private fun privacyPolicy() {
        val uri =
            Uri.parse("https://wallpaper-studio.example/Main/PrivacyPolicy")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // If no app can open the page, a toast appears instead of the screen crashing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Unable to open link", Toast.LENGTH_SHORT).show()
        }
    }

    private fun rateUs() {
        // Tries the store app's market scheme first, then falls back to the web store page when no
        // app handles that scheme.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun shareUs() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The share text is built from the running package name, so it always points at this
        // build's store listing.
        val messages = "Hey check out this app at: http://play.google.com/store/apps/details?id=$packageName"
        intent.putExtra(Intent.EXTRA_TEXT, messages)
        try {
            // Wrapping the intent in a chooser makes the user pick a target app every time.
            startActivity(Intent.createChooser(intent, "Share Using"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Unable to share wallpaper app.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun moreApps() {
        // Same market-then-web fallback as rateUs, but with a publisher search query.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Sample Studio&c=apps")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/search?q=pub:Sample Studio&c=apps"
                    )
                )
            )
        }
    }

    /**
     * "No" is set as the positive button and only dismisses the dialog. "Yes" is the negative
     * button and finishes the activity.
     */
    private fun exitOnBackPressed() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage("Are you sure you want to Exit?")
        alertBuilder.setPositiveButton("No") { dialog, _ -> dialog.cancel() }
            .setNegativeButton("Yes") { _, _ -> finish() }
        val alert = alertBuilder.create()
        alert.show()
    }
}
