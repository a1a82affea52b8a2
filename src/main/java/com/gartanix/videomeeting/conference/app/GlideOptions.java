/*
 * Subclass of Glide's RequestOptions that narrows the return type of every chained setter to
 * GlideOptions, so a chain keeps this type without casts at the call site. Most static factories
 * start a chain from a new instance. The six parameterless transform and animation factories
 * instead hand out one shared, lazily built instance made with autoClone, so any later setter on
 * it works on a copy. Each instance override only calls super and casts the result, which holds
 * because the parent returns this, or a clone of this, and either one is a GlideOptions.
 */
package com.gartanix.videomeeting.conference.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The default extension of {@link RequestOptions} for use with
 * {@link GlideRequest}.
 *
 * <p>This is a convenience class that helps limit the number of classes that application classes
 * need to extend to be able to include built in and generated extensions in a single API.
 *
 * <p>This version of the GlideOptions API should only be used along side a compatible version of Glide.
 *
 * @see RequestOptions
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
  /**
   * Shared instances for the parameterless factories; each stays null until its factory first
   * runs.
   */
  private static GlideOptions fitCenterTransform0;
  private static GlideOptions centerInsideTransform1;
  private static GlideOptions centerCropTransform2;
  private static GlideOptions circleCropTransform3;
  private static GlideOptions noTransformation4;
  private static GlideOptions noAnimation5;

  /**
   * @see RequestOptions#sizeMultiplier(float)
   */
  @NonNull
  @CheckResult
  public static GlideOptions sizeMultiplierOf(float value) {
    // Returns a new instance on each call, so the caller can go on changing it without affecting
    // anyone else.
    return new GlideOptions().sizeMultiplier(value);
  }

  /**
   * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @NonNull
  @CheckResult
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  /**
   * @see RequestOptions#priority(Priority)
   */
  @NonNull
  @CheckResult
  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  /**
   * @see RequestOptions#placeholder(Drawable)
   */
  @NonNull
  @CheckResult
  public static GlideOptions placeholderOf(@Nullable Drawable value) {
    // Glide keeps one placeholder source, so setting a Drawable here clears any resource id set
    // earlier, and the int overload below does the reverse.
    return new GlideOptions().placeholder(value);
  }

  /**
   * @see RequestOptions#placeholder(int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions placeholderOf(@DrawableRes int value) {
    return new GlideOptions().placeholder(value);
  }

  /**
   * @see RequestOptions#error(Drawable)
   */
  @NonNull
  @CheckResult
  public static GlideOptions errorOf(@Nullable Drawable value) {
    return new GlideOptions().error(value);
  }

  /**
   * @see RequestOptions#error(int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions errorOf(@DrawableRes int value) {
    // The error image is shown when a load fails; a null Drawable means no error image.
    return new GlideOptions().error(value);
  }

  /**
   * @see RequestOptions#skipMemoryCache(boolean)
   */
  @NonNull
  @CheckResult
  public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    // Passing true bypasses only the memory cache; the disk cache is still governed by
    // diskCacheStrategy.
    return new GlideOptions().skipMemoryCache(skipMemoryCache);
  }

  /**
   * @see RequestOptions#overrideOf(int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions overrideOf(int value) {
    // Uses the one value for both sides, so overrideOf(200) requests a 200 by 200 pixel result.
    return new GlideOptions().override(value);
  }

  /**
   * @see RequestOptions#overrideOf(int, int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
  }

  /**
   * @see RequestOptions#signatureOf(Key)
   */
  @NonNull
  @CheckResult
  public static GlideOptions signatureOf(@NonNull Key signature) {
    // The signature key is mixed into the cache key, so a new key forces a fresh load for the same
    // model.
    return new GlideOptions().signature(signature);
  }

  /**
   * @see RequestOptions#timeoutOf(int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions timeoutOf(int value) {
    // Timeout in milliseconds, used by fetchers that read this option, such as Glide's HTTP
    // fetcher.
    return new GlideOptions().timeout(value);
  }

  /**
   * @see RequestOptions#encodeQualityOf(int)
   */
  @NonNull
  @CheckResult
  public static GlideOptions encodeQualityOf(int value) {
    // Quality from 0 to 100, used when bitmaps are compressed for the disk cache.
    return new GlideOptions().encodeQuality(value);
  }

  /**
   * @see RequestOptions#encodeFormatOf(CompressFormat)
   */
  @NonNull
  @CheckResult
  public static GlideOptions encodeFormatOf(@NonNull CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  /**
   * @see RequestOptions#frameOf(long)
   */
  @NonNull
  @CheckResult
  public static GlideOptions frameOf(long value) {
    // Frame time in microseconds, used when a still frame is taken from a video.
    return new GlideOptions().frame(value);
  }

  /**
   * @see RequestOptions#formatOf(DecodeFormat)
   */
  @NonNull
  @CheckResult
  public static GlideOptions formatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  /**
   * @see RequestOptions#downsampleOf(DownsampleStrategy)
   */
  @NonNull
  @CheckResult
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  /**
   * @see RequestOptions#decodeTypeOf(Class)
   */
  @NonNull
  @CheckResult
  public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
    return new GlideOptions().decode(clazz);
  }

  /**
   * @see RequestOptions#option(Option, Object)
   */
  @NonNull
  @CheckResult
  public static <T> GlideOptions option(@NonNull Option<T> option, @NonNull T value) {
    // Starts a chain holding one typed Option; the type parameter T makes the compiler check that
    // the value matches the option.
    return new GlideOptions().set(option, value);
  }

  /**
   * @see RequestOptions#centerCropTransform()
   */
  @NonNull
  @CheckResult
  public static GlideOptions centerCropTransform() {
    // The first call builds and caches the instance, and later calls return that same object;
    // because autoClone is on, any setter called on it returns a changed copy and leaves the
    // shared one intact.
    if (centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  /**
   * @see RequestOptions#fitCenterTransform()
   */
  @NonNull
  @CheckResult
  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      // Fit center scales the image down or up to fit inside the target while keeping its aspect
      // ratio; built once like the other shared factories.
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  /**
   * @see RequestOptions#circleCropTransform()
   */
  @NonNull
  @CheckResult
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      // Circle crop center-crops the image and then masks it to a circle; built once and shared.
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  /**
   * @see RequestOptions#bitmapTransform(Transformation)
   */
  @NonNull
  @CheckResult
  public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
    // A new instance on each call, because the transformation argument differs from call to call.
    return new GlideOptions().transform(transformation);
  }

  /**
   * @see RequestOptions#noTransformation()
   */
  @NonNull
  @CheckResult
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      // dontTransform stops Glide from applying any transformation, including the default one it
      // would otherwise pick from an ImageView's scale type.
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  /**
   * @see RequestOptions#centerInsideTransform()
   */
  @NonNull
  @CheckResult
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      // Center inside scales down only when the image is larger than the target and never scales
      // up; built once and shared.
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  /**
   * @see RequestOptions#noAnimation()
   */
  @NonNull
  @CheckResult
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      // dontAnimate turns off the transition from placeholder to loaded image; built once and
      // shared.
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions sizeMultiplier(float value) {
    // Scales the target size, for example 0.5 on a 400 by 300 view loads about 200 by 150 pixels.
    return (GlideOptions) super.sizeMultiplier(value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    // When true, a load that finds nothing in the caches fails instead of fetching from the
    // source.
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions fallback(Drawable drawable) {
    // The fallback image is shown when the model is null, while error covers loads that fail.
    return (GlideOptions) super.fallback(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions fallback(@DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions error(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions theme(@Nullable Resources.Theme theme) {
    // Theme used when resolving the placeholder, error and fallback resource ids.
    return (GlideOptions) super.theme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions override(int width, int height) {
    // Size in pixels; Target.SIZE_ORIGINAL keeps the source dimensions.
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions timeout(int timeout) {
    return (GlideOptions) super.timeout(timeout);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions optionalCenterCrop() {
    // Optional variants skip resource types the transformation cannot handle instead of failing,
    // whereas centerCrop below throws for an unsupported type.
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @SafeVarargs
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // SafeVarargs is allowed only on final, static or private methods, hence final; the
    // transformations run in the order given.
    return (GlideOptions) super.transform(transformations);
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  @SafeVarargs
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Deprecated parent alias of the varargs transform, overridden here so that it also returns
    // GlideOptions.
    return (GlideOptions) super.transforms(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // Applies only to the given decoded resource class, such as Bitmap, and leaves other resource
    // types untouched.
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideOptions) super.set(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions decode(@NonNull Class<?> resourceClass) {
    // Selects the resource class the load decodes into.
    return (GlideOptions) super.decode(resourceClass);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions disallowHardwareConfig() {
    // Keeps decoded bitmaps out of hardware memory, which matters when pixels must be read back or
    // drawn in software.
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions encodeFormat(@NonNull CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions encodeQuality(
      @IntRange(from = 0, to = 100) int value) {
    // IntRange only gives a lint warning for values outside 0 to 100; this override itself does
    // not check the value.
    return (GlideOptions) super.encodeQuality(value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions frame(@IntRange(from = 0) long value) {
    return (GlideOptions) super.frame(value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions format(@NonNull DecodeFormat format) {
    // For example, PREFER_RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 100 by 100
    // image takes 20,000 bytes instead of 40,000.
    return (GlideOptions) super.format(format);
  }

  @NonNull
  @Override
  public GlideOptions lock() {
    // After lock, a setter throws unless auto-clone is on; there is no CheckResult here because
    // lock changes this object and returns it.
    return (GlideOptions) super.lock();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions autoClone() {
    // Locks this object and sets auto-clone, so each later setter returns a changed copy; the
    // shared static factories depend on this.
    return (GlideOptions) super.autoClone();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> o) {
    // Copies only the fields that are set in o over this one: a placeholder in o replaces this
    // one, and fields o leaves unset keep their current values.
    return (GlideOptions) super.apply(o);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions clone() {
    // Returns an unlocked copy with auto-clone off and its own option and transformation maps, so
    // it can be changed freely.
    return (GlideOptions) super.clone();
  }
}
