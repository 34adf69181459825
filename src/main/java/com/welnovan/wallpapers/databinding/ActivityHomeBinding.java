/*
 * Wraps the inflated home layout, whose root is the drawer itself, and looks up the navigation
 * view and the nested content layout once. The content root goes to ContentMainBinding, which
 * resolves its own views.
 */
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.welnovan.wallpapers.R;

/** View binding of layout activity_home, as Gradle would generate it. */
public class ActivityHomeBinding {
  private final DrawerLayout rootView;
  public final DrawerLayout drawerLayout;
  public final NavigationView navView;
  public final ContentMainBinding mainLayout;

  ActivityHomeBinding(View rootView) {
    this.rootView = (DrawerLayout) rootView;
    // The root and the drawer are the same view cast twice. A layout whose root is not a
    // DrawerLayout throws ClassCastException here.
    this.drawerLayout = (DrawerLayout) rootView;
    this.navView = rootView.findViewById(R.id.navView);
    this.mainLayout = new ContentMainBinding(rootView.findViewById(R.id.mainLayout));
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
  }
}
