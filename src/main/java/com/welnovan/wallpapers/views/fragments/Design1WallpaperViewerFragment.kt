/*
 * Renders one WallpaperInfo passed in its arguments and wires three buttons. Setting and
 * downloading go through inBackground, which runs the work on a worker thread with the application
 * context. It then toasts either success or the error on the main thread. Liking happens at once
 * on the main thread, and the button's label serves as the current state.
 */
package com.welnovan.wallpapers.views.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.WallpaperApiUrls

import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/** One page of the viewer: the full image, with buttons that set it as the wallpaper, download it and like it. */
class Design1WallpaperViewerFragment : Fragment {

    // The system recreates fragments through the constructor without arguments.
    constructor() : super(R.layout.fragment_wallpaper_viewer)

    constructor(activityContext: Context, info: WallpaperInfo) : this() {
        arguments = Bundle().apply { putSerializable("info", info) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = requireArguments().getSerializable("info") as WallpaperInfo
        AppUtils.loadImage(view.findViewById(R.id.image), info.imageUrl)
        view.findViewById<Button>(R.id.set).setOnClickListener {
            inBackground("Wallpaper set") { AppUtils.setWallpaper(it, info.imageUrl) }
        }
        view.findViewById<Button>(R.id.download).setOnClickListener {
            inBackground("Saved in Pictures/${AppUtils.FOLDER_NAME}") {
                val folder = AppUtils.downloadFolder()
                folder.mkdirs()
                // The file is named by id, so downloading the same wallpaper again overwrites the
                // earlier file. The download is counted only after the write succeeds.
                File(folder, "${info.id}.png").writeBytes(URL(info.imageUrl).readBytes())
                AppUtils.countWallpaper(WallpaperApiUrls.countDownloadEndPoint, info.id)
            }
        }
        val like = view.findViewById<Button>(R.id.like)
        like.text = if (info in AppUtils.getLikedWallpapers(view.context)) "Unlike" else "Like"
        like.setOnClickListener {
            // The label holds the state: "Like" means not yet liked, so this click likes it.
            val liked = like.text == "Like"
            AppUtils.setLiked(view.context, info, liked)
            like.text = if (liked) "Unlike" else "Like"
        }
    }

    private fun inBackground(done: String, work: (Context) -> Unit) {
        // The application context outlives the fragment, so the toast can still show after the
        // user has left the page.
        val context = requireContext().applicationContext
        thread {
            val message = try {
                work(context)
                done
            } catch (e: Exception) {
                "Failed: ${e.message}"
            }
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
        }
    }
}
