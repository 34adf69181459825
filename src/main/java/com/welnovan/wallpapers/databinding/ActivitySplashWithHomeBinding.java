package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.welnovan.wallpapers.R;

/** View binding of the splash-with-home screen, which shows the home screen's layout. */
public final class ActivitySplashWithHomeBinding extends ActivityHomeBinding {
  private ActivitySplashWithHomeBinding(View rootView) {
    super(rootView);
  }

  public static ActivitySplashWithHomeBinding inflate(LayoutInflater inflater) {
    return new ActivitySplashWithHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
  }
}
