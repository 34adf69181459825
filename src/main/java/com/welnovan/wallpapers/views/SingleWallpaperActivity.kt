/*
 * Shows a swipeable full-screen pager of wallpapers for one screen id, opened at a given position,
 * with banner and interstitial ads and a one-time swipe hint. onCreate takes the position and
 * screen id from the restored "wallpaper_bundle" when the activity is recreated, and otherwise
 * from the launching intent. It then builds the adapter from CommonAppUtils' list for that screen
 * id. onSaveInstanceState writes the same two values back. A page-change callback shows
 * interstitials on swipes. Closing the activity applies a fade transition.
 */
package com.welnovan.wallpapers.views

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.viewpageradapters.SingleWallpaperViewPagerAdapter
import com.welnovan.wallpapers.databinding.ActivitySingleWallpaperViewerBinding
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.CommonAppUtils

class SingleWallpaperActivity : AppCompatActivity() {

  private lateinit var binding: ActivitySingleWallpaperViewerBinding
  private var position = 0
  private var screenId = ""
  private var singleWallpaperViewPagerAdapter: SingleWallpaperViewPagerAdapter? = null
  /**
   * Holds the restored bundle only while onCreate runs, because onCreate clears it again before
   * returning.
   */
  private var savedState: Bundle? = null
  /**
   * Counts finished left moves of the swipe hint, and the hint stops when this reaches three.
   */
  private var swipeCount = 0
  private val adsHandler = AdsHandler()

  private fun saveState(): Bundle {
    val bundle = Bundle()
    bundle.putInt("position", position)
    bundle.putString("screen_id", screenId)
    return bundle
  }

  /**
   * Because onCreate leaves savedState null, this normally builds a fresh bundle from the current
   * position and screen id.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBundle(
      "wallpaper_bundle",
      if (savedState == null) saveState() else savedState
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySingleWallpaperViewerBinding.inflate(layoutInflater)
    setContentView(binding.root)
    if (savedInstanceState != null && savedState == null) {
      savedState = savedInstanceState.getBundle("wallpaper_bundle")
    } else {
      position = intent.getIntExtra("position", 0)
      // A launching intent without "screen_id" makes this force-unwrap throw NullPointerException.
      screenId = intent.getStringExtra("screen_id")!!
    }
    savedState?.let {
        bundle ->
      position = bundle.getInt("position", 0)
      screenId = bundle.getString("screen_id", "")
    }

    savedState = null
    adsHandler.loadBannerAd(
      this, binding.adView, binding.adViewLayout, resources.getString(R.string.download_banner_ad),
      CommonAppUtils.getIsEnableViewerBAd()
    )
    adsHandler.loadAndShowViewerIAd(this)
    // The hint runs only while the stored value is "New", which is also the default when the key
    // is absent.
    if (getSharedPreferences("Simple Wallpaper", MODE_PRIVATE)
        .getString("Swipe Animation", "New") == "New"
    ) {
      binding.swipeLayout.visibility = View.VISIBLE
      val leftAnim = AnimationUtils.loadAnimation(this, R.anim.move_to_left)
      val rightAnim = AnimationUtils.loadAnimation(this, R.anim.move_to_right)
      binding.swipeButton.startAnimation(leftAnim)
      leftAnim.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {}
          override fun onAnimationEnd(animation: Animation) {
            // For example, the hint plays left(1), right, left(2), right, left(3), then hides and
            // stores "Old" so it does not show again; right moves are not counted.
            swipeCount++
            if (swipeCount == 3) {
              binding.swipeLayout.visibility = View.GONE
              val editor = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE)
                .edit()
              editor.putString("Swipe Animation", "Old")
              editor.apply()
            } else {
              binding.swipeButton.startAnimation(rightAnim)
            }
          }

          override fun onAnimationRepeat(animation: Animation) {}
        }
      )
      rightAnim.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {}
          override fun onAnimationEnd(animation: Animation) {
            binding.swipeButton.startAnimation(leftAnim)
          }

          override fun onAnimationRepeat(animation: Animation) {}
        }
      )
    }
    // For the three preview screen ids the adapter gets one less than the list size, so a list of
    // 10 gives 9; other screens get the full size.
    singleWallpaperViewPagerAdapter = SingleWallpaperViewPagerAdapter(
      this, this,
      CommonAppUtils.getWallpaperList(screenId), if ("recent_preview" == screenId || "popular_preview" == screenId || "random_preview" == screenId) (CommonAppUtils.getWallpaperList(screenId).size - 1) else CommonAppUtils.getWallpaperList(screenId).size
    )


    binding.viewPager.apply {
      adapter = singleWallpaperViewPagerAdapter
      // This must follow the adapter assignment, because without items there is no page to move
      // to.
      setCurrentItem(position)
    }
    // The swipe callback is registered only when ads are on, the user is not subscribed and swipe
    // interstitials are enabled.
    if (CommonAppUtils.isShowAds && !CommonAppUtils.isSubscribe) {
      if (CommonAppUtils.getIsEnableViewerSwipeIAd()) {
        binding.viewPager.registerOnPageChangeCallback(
          object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
              // The first selection that lands on the opening position sets position to -1 instead
              // of showing an ad. No page index is -1, so every later selection shows the swipe
              // interstitial.
              if (binding.viewPager.currentItem != this@SingleWallpaperActivity.position) adsHandler.showViewerSwipeIAd(
                this@SingleWallpaperActivity
              ) else this@SingleWallpaperActivity.position = -1
            }
          }
        )
      }
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    // Goes back first, then returns the superclass result.
    onBackPressed()
    return super.onSupportNavigateUp()
  }

  override fun finish() {
    super.finish()

    // Apply the fade in/out transition
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      overrideActivityTransition(
        OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in,
        android.R.anim.fade_out
      )
    } else {
      @Suppress("DEPRECATION")
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
  }
}
