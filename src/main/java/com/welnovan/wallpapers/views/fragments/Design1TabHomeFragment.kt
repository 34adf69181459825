/*
 * Shows the shared list for one screen id in a three-column grid whose adapter reads that list
 * live, so refilling it and calling notifyDataSetChanged redraws the grid. For the four feed ids,
 * a background thread fetches the JSON array, then the main thread either replaces the list or
 * shows an error message. A tap counts the click off the main thread and opens the viewer with the
 * position and screen id, which lead it to the same list.
 */
package com.welnovan.wallpapers.views.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.utils.WallpaperApiUrls
import com.welnovan.wallpapers.views.SingleWallpaperActivity

import org.json.JSONArray

import java.net.URL
import kotlin.concurrent.thread

/**
 * A grid of the wallpapers held in CommonAppUtils under a screen id. The feeds recent, popular, random and live are
 * fetched from the wallpaper API first; any other screen id shows the list that its screen has put there.
 */
open class Design1TabHomeFragment : Fragment {
    private val feeds = mapOf(
        "recent" to WallpaperApiUrls.recentEndPoint,
        "popular" to WallpaperApiUrls.popularEndPoint,
        "random" to WallpaperApiUrls.randomEndPoint,
        "live" to WallpaperApiUrls.liveWallpapersEndPoint
    )

    // The system recreates fragments through the constructor without arguments.
    constructor() : super(R.layout.fragment_wallpapers)

    /**
     * The screen id goes into the arguments, which the system restores when it recreates the
     * fragment through the no-argument constructor.
     */
    constructor(activityContext: Context, screenId: String) : this() {
        arguments = Bundle().apply { putString("screen_id", screenId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was added without a screen id.
        val screenId = requireArguments().getString("screen_id")!!
        val list = CommonAppUtils.getWallpaperList(screenId)
        val message = view.findViewById<TextView>(R.id.message)
        val grid = view.findViewById<RecyclerView>(R.id.grid)
        grid.layoutManager = GridLayoutManager(context, 3)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = list.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                // Cell height is 16/27 of the screen width. With three columns each about a third
                // wide, that is a third of the width times 16/9, a portrait 9:16 cell. For
                // example, a 1080 px screen gives 640 px.
                image.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels * 16 / 27
                )
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setPadding(4, 4, 4, 4)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                AppUtils.loadImage(holder.itemView as ImageView, info.imageUrl)
                holder.itemView.setOnClickListener {
                    thread { AppUtils.countWallpaper(WallpaperApiUrls.countClickEndPoint, info.id) }
                    val intent = Intent(it.context, SingleWallpaperActivity::class.java)
                    // The position is the adapter position at bind time, and the viewer opens the
                    // same list at that index.
                    intent.putExtra("position", position)
                    intent.putExtra("screen_id", screenId)
                    startActivity(intent)
                }
            }
        }
        val endPoint = feeds[screenId]
        if (endPoint == null) {
            // Screens that are not feeds never fetch, so the message shows only when their stored
            // list is empty.
            if (list.isEmpty()) message.text = "No wallpapers here yet"
            return
        }
        thread {
            val wallpapers = try {
                val json = JSONArray(URL(CommonAppUtils.apiUrl(endPoint)).readText())
                List(json.length()) {
                    val item = json.getJSONObject(it)
                    WallpaperInfo(item.getInt("id"), item.getString("imageUrl"))
                }
            } catch (e: Exception) {
                // Any network or JSON error becomes null, so a partly parsed feed is never shown.
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (wallpapers == null) {
                    message.text = "Unable to load wallpapers"
                } else {
                    // The list is refilled in place rather than replaced, because the adapter and
                    // the viewer hold this same object.
                    list.clear()
                    list.addAll(wallpapers)
                    grid.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
