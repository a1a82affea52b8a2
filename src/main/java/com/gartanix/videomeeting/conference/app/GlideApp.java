package com.gartanix.videomeeting.conference.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The entry point for interacting with Glide for Applications that depend on this generated
 * GlideApp.
 *
 * <p>This class includes all the optional extensions in this application module that extend either
 * {@link RequestBuilder}, {@link RequestOptions} or {@link RequestManager}.
 *
 * <p>This version of the GlideApp API should only be used along side a compatible version of Glide.
 *
 * @see Glide
 */
public final class GlideApp {

  /** @see Glide#get(Context) */
  @NonNull
  public static Glide get(@NonNull Context context) {
    return Glide.get(context);
  }

  /** @see Glide#init(Context, GlideBuilder) */
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    Glide.init(context, builder);
  }

  /** @see Glide#init(Glide) */
  @Deprecated
  public static void init(@NonNull Glide glide) {
    Glide.init(glide);
  }

  /** @see Glide#tearDown() */
  public static void tearDown() {
    // Releases the Glide singleton; a later get or with builds a new one.
    Glide.tearDown();
  }

  /** @see Glide#getPhotoCacheDir(Context) */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Returns null when the cache directory cannot be created.
    return Glide.getPhotoCacheDir(context);
  }

  /** @see Glide#getPhotoCacheDir(Context, String) */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /** @see Glide#enableHardwareBitmaps() */
  @RequiresApi(Build.VERSION_CODES.O)
  public static void enableHardwareBitmaps() {
    // Only callable on API 26 and above, as annotated.
    Glide.enableHardwareBitmaps();
  }

  /** @see Glide#with(Context) */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast holds only if the RequestManager Glide returns is a GlideRequests. Otherwise every
    // with() overload throws ClassCastException.
    return (GlideRequests) Glide.with(context);
  }

  /** @see Glide#with(Activity) */
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /** @see Glide#with(FragmentActivity) */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /** @see Glide#with(Fragment) */
  @SuppressWarnings("deprecation")
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // Takes the androidx Fragment.
    return (GlideRequests) Glide.with(fragment);
  }

  /** @see Glide#with(View) */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) Glide.with(view);
  }
}
