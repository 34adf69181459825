package com.welnovan.wallpapers.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.welnovan.wallpapers.utils.AppUtils

/** Sets the next downloaded wallpaper, in turn, each time the auto wallpaper alarm fires. */
class AutoWallpaperReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val wallpapers = AppUtils.getDownloadedWallpapers()
        if (wallpapers.isEmpty()) return
        val prefs = AppUtils.prefs(context)
        val next = (prefs.getInt("Auto Wallpaper Index", -1) + 1) % wallpapers.size
        prefs.edit().putInt("Auto Wallpaper Index", next).apply()
        AppUtils.setWallpaper(context, wallpapers[next].imageUrl)
    }
}
