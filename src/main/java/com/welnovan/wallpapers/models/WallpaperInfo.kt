package com.welnovan.wallpapers.models

import java.io.Serializable

/** One wallpaper: its id, which the click and download counts name, and where its image is (http or file). */
data class WallpaperInfo(val id: Int, val imageUrl: String) : Serializable
