// Stand-in for the host: an Android 16 class that Robolectric's WallpaperManager shadow names and
// the SDK 35 jar lacks. Empty, so that the shadow loads; it is no part of the app.
package android.app.wallpaper;

/**
 * Its package and name must match the Android class it stands in for.
 */
public class WallpaperDescription {
}
