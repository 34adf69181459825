/*
 * Decides from CommonAppUtils' static flags whether ads run at all, then loads banners into a
 * given view or interstitials through the ad network. The home interstitial is preloaded into one
 * field and consumed by navigationItemWithAd, which reloads it after showing. Viewer interstitials
 * are loaded and shown at once.
 */
package com.welnovan.wallpapers.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import adnetwork.AdView
import adnetwork.InterstitialAd
import com.welnovan.wallpapers.utils.CommonAppUtils

/** Shows the ad network's banners and interstitials where the app parameters allow them. */
class AdsHandler {
    private var homeIAd: InterstitialAd? = null

    private fun adsAllowed() = CommonAppUtils.isShowAds && !CommonAppUtils.isSubscribe

    fun loadBannerAd(context: Context, adView: AdView, adViewLayout: View, adUnitId: String, isEnabled: Boolean) {
        if (adsAllowed() && isEnabled) {
            adView.loadAd(adUnitId)
            adViewLayout.visibility = View.VISIBLE
        } else {
            // The container is hidden whenever ads are off or this banner is disabled, so it takes
            // no space.
            adViewLayout.visibility = View.GONE
        }
    }

    fun loadHomeIAd(context: Context) {
        if (adsAllowed()) InterstitialAd.load(context) { homeIAd = it }
    }

    /** Shows the loaded interstitial, if any, before the navigation; the intent is started either way. */
    fun navigationItemWithAd(context: Context, intent: Intent) {
        val ad = homeIAd
        if (ad == null || context !is Activity) {
            context.startActivity(intent)
            return
        }
        // Cleared before showing, so a second navigation during the ad starts its intent directly
        // instead of reusing this ad.
        homeIAd = null
        ad.show(context) {
            context.startActivity(intent)
            loadHomeIAd(context)
        }
    }

    fun loadAndShowViewerIAd(activity: Activity) {
        if (adsAllowed()) InterstitialAd.load(activity) { it.show(activity) {} }
    }

    fun showViewerSwipeIAd(activity: Activity) = loadAndShowViewerIAd(activity)
}
