package com.welnovan.wallpapers.utils

import android.content.Context
import android.content.Intent

import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.views.AutoWallpaperActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity

class AppUtils {
    companion object {


        /**
         * Both ids are built into the WallpaperApiUrls endpoints at compile time, so changing
         * either one changes the appId of every request that uses it.
         */
        const val APP_ID = "6"
        const val CATEGORY_APP_ID = "6"
        const val FOLDER_NAME = "Jennie Wallpapers"//Folder name where wallpaper will save
        /**
         * HomeActivityTabsViewPagerAdapter reads this flag, and false keeps the home pager at
         * three tabs.
         */
        const val DISPLAY_LIVE_WALLPAPERS = false
        const val DISPLAY_CATEGORIES =  false
        const val VIEWER_DESIGN_VERSION = 1
        const val HOME_DESIGN_VERSION = 1


        /**
         * Fetches the app parameters, passing on whether it is called with the splash and home screens
         * and a lambda that initializes the late-init fields.
         */
        public fun initializeBillingClient(
            activityContext: Context,
            isSplashWithHome: Boolean,
            initializeFields: () -> Unit
        ) {

            CommonAppUtils.fetchAppParametersAndSentToMainActivity(
                activityContext,
                isSplashWithHome,
                initializeFields
            )

        }

        public fun checkAndCallNavigationIntents(
            activityContext: Context,
            navigationId: Int,
            adsHandler: AdsHandler
        ) {
            // Downloads and Liked open the same activity and differ only in the isLikeOrDownload
            // extra. Every route goes through adsHandler, and an unmatched id does nothing.
            when (navigationId) {

                R.id.Downloads -> {
                    val intent = Intent(activityContext, LikeAndDownloadActivity::class.java)
                    intent.putExtra("isLikeOrDownload", "Download")
                    adsHandler.navigationItemWithAd(activityContext, intent)

                }
                R.id.Liked -> {
                    val intent = Intent(activityContext, LikeAndDownloadActivity::class.java)
                    intent.putExtra("isLikeOrDownload", "Like")
                    adsHandler.navigationItemWithAd(activityContext, intent)

                }
                R.id.auto_wallpaper -> {

                    adsHandler.navigationItemWithAd(
                        activityContext,
                        Intent(activityContext, AutoWallpaperActivity::class.java)
                    )

                }
            }
        }

        public fun showSubscriptionScreen(activityContext: Context) {
        }

    }
}
