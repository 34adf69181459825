/*
 * Supplies one viewer fragment per wallpaper to a ViewPager2, building it from the entry of data
 * at the page's position.
 */
package com.welnovan.wallpapers.adapters.viewpageradapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.views.fragments.Design1WallpaperViewerFragment

import java.util.ArrayList

class SingleWallpaperViewPagerAdapter(
    fa: FragmentActivity,
    private val activityContext: Context,
    private val data: ArrayList<WallpaperInfo>,
    private val size: Int
) : FragmentStateAdapter(fa) {

    /**
     * The count comes from size, not data.size, so size must not exceed data.size or
     * data[position] throws for the last pages.
     */
    override fun getItemCount(): Int {
        return size
    }

    override fun createFragment(position: Int): Fragment {
        val info = data[position]
        return Design1WallpaperViewerFragment(activityContext, info)

    }
}
