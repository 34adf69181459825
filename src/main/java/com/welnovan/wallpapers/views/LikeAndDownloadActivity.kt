package com.welnovan.wallpapers.views

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.fragments.Design1TabHomeFragment

/** The liked or the downloaded wallpapers (extra isLikeOrDownload "Like" or "Download"), in the tabs' grid. */
class LikeAndDownloadActivity : AppCompatActivity() {
    private var isLike = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLike = intent.getStringExtra("isLikeOrDownload") == "Like"
        title = if (isLike) "Liked" else "Downloads"
    }

    // Filled again on each return, so that a wallpaper liked, unliked or downloaded in the viewer shows here.
    override fun onResume() {
        super.onResume()
        val screenId = if (isLike) "liked" else "downloads"
        val list = CommonAppUtils.getWallpaperList(screenId)
        list.clear()
        list.addAll(if (isLike) AppUtils.getLikedWallpapers(this) else AppUtils.getDownloadedWallpapers())
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, Design1TabHomeFragment(this, screenId))
            .commit()
    }
}
