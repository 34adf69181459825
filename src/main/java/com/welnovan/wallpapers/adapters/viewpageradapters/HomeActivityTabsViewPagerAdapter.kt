/*
 * Supplies the home screen's ViewPager2 tabs: three wallpaper list tabs, keyed "recent", "popular"
 * and "random", plus two live wallpaper tabs only when AppUtils.DISPLAY_LIVE_WALLPAPERS is true.
 * getItemCount and createFragment must agree, because the pager asks only for positions below the
 * count.
 */
package com.welnovan.wallpapers.adapters.viewpageradapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.views.fragments.Design1TabHomeFragment
import com.welnovan.wallpapers.views.fragments.LiveWallpaperTabFragment

class HomeActivityTabsViewPagerAdapter(fa: FragmentActivity, private val activityContext: Context) :
    FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        // With the flag false the count is 3, so positions 3 and 4 are never requested.
        if (AppUtils.DISPLAY_LIVE_WALLPAPERS) {
            return 5
        } else
            return 3
    }

    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {

                return Design1TabHomeFragment(activityContext, "recent")
            }
            1 -> {

                return Design1TabHomeFragment(activityContext, "popular")
            }
            2 -> {


                return Design1TabHomeFragment(activityContext, "random")
            }
            3 -> {
                return LiveWallpaperTabFragment(activityContext)
            }
            4 -> {
                return LiveWallpaperTabFragment(activityContext)
            }
        }

        // Reached only for a position outside 0 to 4.
        throw NullPointerException()
    }
}
