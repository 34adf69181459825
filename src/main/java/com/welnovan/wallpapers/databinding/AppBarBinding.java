package com.welnovan.wallpapers.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.welnovan.wallpapers.R;

/** View binding of layout app_bar, as Gradle would generate it. */
public final class AppBarBinding {
  public final Toolbar mainAppBar;

  AppBarBinding(View rootView) {
    this.mainAppBar = rootView.findViewById(R.id.mainAppBar);
  }
}
