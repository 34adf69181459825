/*
 * Resolves the main content views from the view that ActivityHomeBinding finds under mainLayout.
 * That view holds the app bar, the banner, the like button, the tabs with their pager and the
 * progress overlay.
 */
package com.welnovan.wallpapers.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welnovan.wallpapers.R;

import adnetwork.AdView;

/** View binding of layout content_main, as Gradle would generate it. */
public final class ContentMainBinding {
  public final AppBarBinding appBar;
  public final AdView adView;
  public final FrameLayout adViewLayout;
  public final Button likeMainBtn;
  public final TabLayout mainTabs;
  public final ViewPager2 mainTabsViewPager;
  public final FrameLayout progressBarLayout;

  ContentMainBinding(View rootView) {
    // The app bar is an included layout, so its own binding resolves the toolbar inside the view
    // found under appBar rather than in this root.
    this.appBar = new AppBarBinding(rootView.findViewById(R.id.appBar));
    this.adView = rootView.findViewById(R.id.adView);
    this.adViewLayout = rootView.findViewById(R.id.adViewLayout);
    this.likeMainBtn = rootView.findViewById(R.id.likeMainBtn);
    this.mainTabs = rootView.findViewById(R.id.mainTabs);
    this.mainTabsViewPager = rootView.findViewById(R.id.mainTabsViewPager);
    this.progressBarLayout = rootView.findViewById(R.id.progressBarLayout);
  }
}
