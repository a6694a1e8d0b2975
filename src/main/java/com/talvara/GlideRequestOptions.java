/*
 * Subclasses Glide's RequestOptions so that options can be set in a chain while the object keeps
 * the GlideRequestOptions type. Each RequestOptions method overridden near the top forwards to a
 * final helper below. Each helper calls the superclass method of the same role and casts the
 * result back to GlideRequestOptions. Helpers must call super, not the overridden method, or each
 * pair would call the other until the stack overflows. Several helpers have names unlike the
 * method they wrap, such as centerCropOptions for sizeMultiplier, so read the super call to see
 * what a helper sets.
 */
package com.talvara;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 为 {@link RequestOptions} 中设置 option 的方法提供返回本类型、可链式调用的版本。
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * Routes through cloneInternal, but the declared return type stays RequestOptions. Callers that
   * need the subclass type should call cloneInternal directly.
   */
  @Override
  @CheckResult
  public RequestOptions clone() {
    return cloneInternal();
  }

  /**
   * centerCropOptions only applies super.sizeMultiplier with the same value, which the annotation
   * holds to the 0 to 1 range.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float val) {
    return centerCropOptions(val);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions placeholder(@DrawableRes int resourceId) {
    return setDrawableRes(resourceId);
  }

  /**
   * Width and height go unchanged to super.override through setOverrideSize. This class does no
   * range check on them.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions override(int width, int height) {
    return setOverrideSize(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions priority(@NonNull Priority priority) {
    return setPriority(priority);
  }

  /**
   * The raw Option and Object are handed to the generic setOption, so nothing here checks that val
   * matches the option's value type.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions set(@NonNull Option option, @NonNull Object val) {
    return setOption(option, val);
  }

  /**
   * A raw Transformation is passed where setTransformation expects Transformation<Bitmap>. The
   * unchecked conversion lets a transformation for another resource type compile.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions transform(@NonNull Transformation transformation) {
    return setTransformation(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return setDownsample(strategy);
  }

  /**
   * Goes through applyOptions to super.apply. Only the result is cast, so other may be a plain
   * RequestOptions.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions apply(@NonNull RequestOptions other) {
    return applyOptions(other);
  }

  /**
   * Served by setDontAnimate, which calls super.useAnimationPool with the same flag and does not
   * touch any animation-disabling option.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions useAnimationPool(boolean val) {
    return setDontAnimate(val);
  }

  /**
   * The error drawable resource goes to setSecondDrawableRes, which calls super.error.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions error(@DrawableRes int resourceId) {
    return setSecondDrawableRes(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions signature(@NonNull Key signature) {
    return setSignature(signature);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return setDiskCacheStrategy(strategy);
  }

  /**
   * A raw Class is accepted and passed on as Class<?>, so any class compiles here.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestOptions decode(@NonNull Class resourceClass) {
    return setDecodeClass(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions skipMemoryCache(boolean flag) {
    return setSkipMemoryCache(flag);
  }

  /**
   * lock and autoClone return the subclass through lockOptions and autoCloneOptions. In Glide,
   * changing locked options throws unless autoClone is enabled, in which case a copy is changed
   * instead.
   */
  @Override
  @NonNull
  public RequestOptions lock() {
    return lockOptions();
  }

  @Override
  @NonNull
  public RequestOptions autoClone() {
    return autoCloneOptions();
  }

  /** @see RequestOptions#sizeMultiplier(float) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerCropOptions(@FloatRange(from = 0, to = 1) float val) {
    // Every helper from here down calls super, which bypasses the overrides above. Each cast holds
    // as long as the superclass returns an object of this class.
    return (GlideRequestOptions) super.sizeMultiplier(val);
  }

  /** @see RequestOptions#useAnimationPool(boolean) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDontAnimate(boolean val) {
    return (GlideRequestOptions) super.useAnimationPool(val);
  }

  /** @see RequestOptions#diskCacheStrategy(DiskCacheStrategy) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  /** @see RequestOptions#priority(Priority) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setPriority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /** @see RequestOptions#placeholder(int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDrawableRes(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  /** @see RequestOptions#error(int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSecondDrawableRes(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  /** @see RequestOptions#skipMemoryCache(boolean) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSkipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }


  /** @see RequestOptions#override(int, int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setOverrideSize(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  /** @see RequestOptions#signature(Key) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSignature(@NonNull Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  /** @see RequestOptions#clone() */
  @CheckResult
  public final GlideRequestOptions cloneInternal() {
    // The cast relies on super.clone producing an instance of this runtime class.
    return (GlideRequestOptions) super.clone();
  }

  /** @see RequestOptions#set(Option, Object) */
  @CheckResult
  @NonNull
  public final <T> GlideRequestOptions setOption(@NonNull Option<T> option, @NonNull T val) {
    // Generic form, in which T ties the value type to the option. The raw set override above
    // forwards here.
    return (GlideRequestOptions) super.set(option, val);
  }

  /** @see RequestOptions#decode(Class) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDecodeClass(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  /** @see RequestOptions#downsample(DownsampleStrategy) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDownsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  /** @see RequestOptions#dontTransform() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions dontTransform() {
    // dontTransform, optionalCenterCrop, fitCenter and centerInside have no paired override. They
    // override the superclass methods directly, with a GlideRequestOptions return type.
    return (GlideRequestOptions) super.dontTransform();
  }

  /** @see RequestOptions#optionalCenterCrop() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  /** @see RequestOptions#fitCenter() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  /** @see RequestOptions#centerInside() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  /** @see RequestOptions#transform(Transformation) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setTransformation(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  /** @see RequestOptions#apply(RequestOptions) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions applyOptions(@NonNull RequestOptions other) {
    return (GlideRequestOptions) super.apply(other);
  }

  /** @see RequestOptions#lock() */
  @NonNull
  public final GlideRequestOptions lockOptions() {
    return (GlideRequestOptions) super.lock();
  }

  /** @see RequestOptions#autoClone() */
  @NonNull
  public final GlideRequestOptions autoCloneOptions() {
    return (GlideRequestOptions) super.autoClone();
  }
}
