/*
 * Shared helpers for the wallpaper app: build-time flags and ids, navigation through the ads
 * handler, loading images and setting the wallpaper, reporting clicks and downloads, and keeping
 * the downloads folder and the liked set. Network work here runs on the caller's thread, except in
 * loadImage, which starts its own thread and posts back to the main thread. Liked wallpapers live
 * in one preferences file, and downloads live in one public folder.
 */
package com.welnovan.wallpapers.utils

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.views.AutoWallpaperActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class AppUtils {
    companion object {


        /**
         * APP_ID is put into most WallpaperApiUrls endpoints, while CATEGORY_APP_ID goes only into
         * the category list endpoint.
         */
        const val APP_ID = "6"
        const val CATEGORY_APP_ID = "6"
        /**
         * The folder sits under the public Pictures directory (see downloadFolder).
         */
        const val FOLDER_NAME = "Jennie Wallpapers"//Folder name where wallpaper will save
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

        /**
         * Maps a navigation item id to an intent and hands it to adsHandler.navigationItemWithAd;
         * the two list items share LikeAndDownloadActivity and differ only in the
         * "isLikeOrDownload" extra, and any other id does nothing.
         */
        public fun checkAndCallNavigationIntents(
            activityContext: Context,
            navigationId: Int,
            adsHandler: AdsHandler
        ) {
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

        /**
         * use closes the stream even when decoding throws; decodeStream gives null for data it
         * cannot decode.
         */
        private fun readBitmap(url: String) = URL(url).openStream().use { BitmapFactory.decodeStream(it) }

        /** Loads the image at url off the main thread, unless the view has been given another image meanwhile. */
        fun loadImage(imageView: ImageView, url: String) {
            // The tag marks the latest request: if A then B are loaded into one view and A
            // finishes last, the tag is B, so A's bitmap is dropped.
            imageView.tag = url
            thread {
                // A failed download yields null, which clears the view.
                val bitmap = try { readBitmap(url) } catch (e: IOException) { null }
                // Views may only be changed on the main thread, so the result is posted there.
                Handler(Looper.getMainLooper()).post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
            }
        }

        fun setWallpaper(context: Context, url: String) {
            // The download happens on the calling thread, so this must not run on the main thread,
            // and IOException reaches the caller.
            WallpaperManager.getInstance(context).setBitmap(readBitmap(url))
        }

        /** Reports a click or a download of the wallpaper to the API; a failed report is dropped. */
        fun countWallpaper(endPoint: String, id: Int) {
            try {
                // For example, countClickEndPoint with id 42 gives
                // "api/AppWallpaperApi/AddClicksCount?wallpaperId=42" to CommonAppUtils.apiUrl.
                val connection = URL(CommonAppUtils.apiUrl("$endPoint?wallpaperId=$id")).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                // Reading the response code is what sends the request; the value itself is
                // ignored.
                connection.responseCode
                connection.disconnect()
            } catch (e: IOException) {
            }
        }

        /**
         * getDownloadedWallpapers reads this folder: a missing folder gives an empty list, a file
         * named 42.jpg becomes id 42, and names that are not integers are skipped.
         */
        fun downloadFolder() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME)

        /** The downloaded images, saved by the viewer under their wallpaper's id. */
        fun getDownloadedWallpapers() = downloadFolder().listFiles().orEmpty().mapNotNull { file ->
            file.nameWithoutExtension.toIntOrNull()?.let { WallpaperInfo(it, file.toURI().toString()) }
        }.sortedBy { it.id }

        /**
         * Both like functions read and write this private preferences file.
         */
        fun prefs(context: Context) = context.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)

        /** The liked wallpapers, kept in the preferences as "<id> <imageUrl>" entries. */
        fun getLikedWallpapers(context: Context) = prefs(context).getStringSet("Liked", emptySet())!!.map {
            // The limit of 2 keeps any spaces in the url, so "7 a b.jpg" gives id 7 and url "a
            // b.jpg".
            val (id, url) = it.split(" ", limit = 2)
            WallpaperInfo(id.toInt(), url)
        }.sortedBy { it.id }

        fun setLiked(context: Context, info: WallpaperInfo, liked: Boolean) {
            // The stored set is copied because the instance from getStringSet must not be
            // modified.
            val entries = HashSet(prefs(context).getStringSet("Liked", emptySet())!!)
            // The entry must match the "<id> <imageUrl>" form parsed above, so unliking removes
            // only an exact id and url match, and liking twice adds nothing.
            val entry = "${info.id} ${info.imageUrl}"
            if (liked) entries.add(entry) else entries.remove(entry)
            // apply writes in the background.
            prefs(context).edit().putStringSet("Liked", entries).apply()
        }

    }
}
