package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of SDK 36, which SDK 35 lacks, so the
 * shadow can't load without it. It is never built on SDK 35.
 */
public final class WallpaperDescription {
}
