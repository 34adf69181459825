/*
 * Holds the wallpaper API's base address and endpoint paths as compile-time constants. Most embed
 * AppUtils.APP_ID as the appId query, the category list uses CATEGORY_APP_ID, and the count,
 * category-wallpaper and privacy paths carry no query.
 */
package com.welnovan.wallpapers.utils

//Endpoint constants of the wallpaper API, e.g. for adding clicks or downloads count
class WallpaperApiUrls {

    companion object {
        //        Base url of the wallpaper API
        const val baseUrl = "https://wallpapers.example/"

        /**
         * These can be const only because the AppUtils ids they embed are const too.
         */
        const val homeEndPoint = "api/AppWallpaperApi/getHomeWallpapersByApp?appId=${AppUtils.APP_ID}"

        const val recentEndPoint = "api/AppWallpaperApi/getRecentWallpapersByApp?appId=${AppUtils.APP_ID}"

        const val popularEndPoint = "api/AppWallpaperApi/getPopularWallpapersByApp?appId=${AppUtils.APP_ID}"

        const val randomEndPoint = "api/AppWallpaperApi/getRandomWallpapersByApp?appId=${AppUtils.APP_ID}"

        const val liveWallpapersEndPoint = "api/AppLiveWallpaperApi/GetRecentLiveWallpapersByApp2?appId=${AppUtils.APP_ID}"

        const val appParametersEndPoint = "api/AppParametersApi/getByApp?appId=${AppUtils.APP_ID}"

        /**
         * No query here, so the caller must add its own parameters.
         */
        const val getCategoryEndPoint = "api/AppWallpaperApi/getWallpapersByCategory"

        const val categoryEndPoint = "api/AppCategoryApi/getAppCategories?appId=${AppUtils.CATEGORY_APP_ID}"

        /**
         * Has no query, matching countWallpaper, which appends "?wallpaperId=<id>" to its
         * endpoint.
         */
        const val countDownloadEndPoint = "api/AppWallpaperApi/AddDownloadsCount"

        const val countClickEndPoint = "api/AppWallpaperApi/AddClicksCount"

        const val privacyEndPoint = "Main/PrivacyPolicy"


    }
}
