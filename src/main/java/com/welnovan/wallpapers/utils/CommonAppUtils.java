package com.welnovan.wallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welnovan.wallpapers.models.WallpaperInfo;
import com.welnovan.wallpapers.views.HomeActivity;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app parameters fetched from the wallpaper API, and the wallpaper lists that the screens share, each held
 * under its screen id.
 */
public final class CommonAppUtils {
  public static boolean isShowAds = false;
  public static boolean isSubscribe = false;
  public static boolean IsEnableHomeBAd = false;
  public static boolean IsEnableViewerBAd = false;
  public static boolean IsEnableViewerSwipeIAd = false;
  private static final HashMap<String, ArrayList<WallpaperInfo>> wallpaperLists = new HashMap<>();

  public static boolean isShowAds() {
    return isShowAds;
  }

  public static boolean getIsEnableHomeBAd() {
    return IsEnableHomeBAd;
  }

  public static boolean getIsEnableViewerBAd() {
    return IsEnableViewerBAd;
  }

  public static boolean getIsEnableViewerSwipeIAd() {
    return IsEnableViewerSwipeIAd;
  }

  public static ArrayList<WallpaperInfo> getWallpaperList(String screenId) {
    ArrayList<WallpaperInfo> list = wallpaperLists.get(screenId);
    if (list == null) {
      list = new ArrayList<>();
      wallpaperLists.put(screenId, list);
    }
    return list;
  }

  /** The URL of an endpoint: the system property wallpapers.baseUrl, when set, replaces WallpaperApiUrls.baseUrl. */
  public static String apiUrl(String endPoint) {
    return System.getProperty("wallpapers.baseUrl", WallpaperApiUrls.baseUrl) + endPoint;
  }

  /**
   * Fetches the app parameters off the main thread; when the API cannot be reached, the defaults stay. Then, on the
   * main thread, the splash-with-home screen initializes its fields, or the home screen replaces the caller.
   */
  public static void fetchAppParametersAndSentToMainActivity(
      Context activityContext, boolean isSplashWithHome, Function0<Unit> initializeFields) {
    new Thread(() -> {
      try (Scanner scanner = new Scanner(new URL(apiUrl(WallpaperApiUrls.appParametersEndPoint)).openStream())) {
        JSONObject parameters = new JSONObject(scanner.useDelimiter("\\A").next());
        isShowAds = parameters.optBoolean("isShowAds", isShowAds);
        IsEnableHomeBAd = parameters.optBoolean("IsEnableHomeBAd", IsEnableHomeBAd);
        IsEnableViewerBAd = parameters.optBoolean("IsEnableViewerBAd", IsEnableViewerBAd);
        IsEnableViewerSwipeIAd = parameters.optBoolean("IsEnableViewerSwipeIAd", IsEnableViewerSwipeIAd);
      } catch (Exception e) {
        // Unreachable API or unreadable answer: the app goes on with the defaults.
      }
      new Handler(Looper.getMainLooper()).post(() -> {
        if (isSplashWithHome) {
          initializeFields.invoke();
        } else {
          activityContext.startActivity(new Intent(activityContext, HomeActivity.class));
          ((Activity) activityContext).finish();
        }
      });
    }).start();
  }
}
