package com.common.cklibrary.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * GlideHelper
 */
@SuppressWarnings("USELESS_CAST")
public final class GlideHelper {

    /**
     * This is a static helper only, so it has no instances.
     */
    private GlideHelper() {

    }

    /**
     * @param context The context used to retrieve the application cache directory.
     * @return The application cache directory, or {@code null} if it could not be found on disk
     * @see #getCustomDiskCacheDir(Context, String)
     * @see #getDiskCacheDir(Context)
     */
    @Nullable
    public static File getDiskCacheDir(@NonNull Context context) {
        // Returns null when no cache directory is available on disk.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @param context The context used to retrieve the application cache directory.
     * @param name    The name of the desired cache directory, cannot be {@code null} or empty, used to
     *                create a sub-directory in the application cache directory.
     * @return The application cache directory, or {@code null} if it could not be found on disk
     * @see #getCustomDiskCacheDir(Context, String)
     * @see #getDiskCacheDir(Context)
     */
    @Nullable
    public static File getCustomDiskCacheDir(@NonNull Context context, @NonNull String name) {
        // name must be non-empty. It becomes a sub-directory of the application cache directory.
        return Glide.getPhotoCacheDir(context, name);
    }

    /**
     * Get the singleton.
     *
     * @return the singleton
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Replaces the given glide instance with the given instance.
     *
     * @param glide The glide instance to replace.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void setGlideInstance(Glide glide) {
        // This replaces the global singleton and is intended for tests only.
        Glide.init(glide);
    }

    /**
     * Initialize global Glide configuration with provided configuration, must be called once and
     * only once before any call to get(Context).
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Call this once, before any Glide.get(Context). A later call has no effect on
        // already-built requests.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // This resets the global singleton. Later Glide calls build a new instance.
        Glide.tearDown();
    }

    @NonNull
    public static ImageRequestManager withContext(@NonNull Context context) {
        // The cast succeeds only when Glide.with returns an ImageRequestManager; otherwise it
        // throws ClassCastException. The same rule holds for every with* method here.
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager withActivity(@NonNull Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager withFragment(@NonNull Fragment fragment) {
        // Requests are tied to this support fragment's lifecycle.
        return (ImageRequestManager) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static ImageRequestManager withNativeFragment(@NonNull android.app.Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager withView(@NonNull View view) {
        // Glide resolves the view's hosting activity or fragment, so the view should be attached
        // to one.
        return (ImageRequestManager) Glide.with(view);
    }
}
