package com.welnovan.wallpapers.views.fragments

import android.content.Context

/** The live wallpapers' feed, shown in the same grid as the other tabs, under screen id "live". */
class LiveWallpaperTabFragment : Design1TabHomeFragment {
    constructor() : super()

    constructor(activityContext: Context) : super(activityContext, "live")
}
