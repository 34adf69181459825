/*
 * Holds direct references to the viewer screen's ad banner and its container, the swipe hint and
 * its button, and the page ViewPager2. They are resolved once from the inflated root, so callers
 * use fields instead of repeated lookups.
 */
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.welnovan.wallpapers.R;

import adnetwork.AdView;

/** View binding of layout activity_single_wallpaper_viewer, as Gradle would generate it. */
public final class ActivitySingleWallpaperViewerBinding {
  private final View rootView;
  public final AdView adView;
  public final FrameLayout adViewLayout;
  public final FrameLayout swipeLayout;
  public final TextView swipeButton;
  public final ViewPager2 viewPager;

  private ActivitySingleWallpaperViewerBinding(View rootView) {
    this.rootView = rootView;
    // findViewById returns null when the layout has no view with that id, so a missing view leaves
    // its field null rather than failing here.
    this.adView = rootView.findViewById(R.id.adView);
    this.adViewLayout = rootView.findViewById(R.id.adViewLayout);
    this.swipeLayout = rootView.findViewById(R.id.swipeLayout);
    this.swipeButton = rootView.findViewById(R.id.swipeButton);
    this.viewPager = rootView.findViewById(R.id.viewPager);
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivitySingleWallpaperViewerBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container until it is
    // attached, for example through setContentView.
    return new ActivitySingleWallpaperViewerBinding(
        inflater.inflate(R.layout.activity_single_wallpaper_viewer, null, false));
  }
}
