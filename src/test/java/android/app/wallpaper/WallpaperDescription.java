// Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the SDK 35
// framework (android-all 15) lacks, so WallpaperManager cannot load under Robolectric without it. SDK 35 never uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
