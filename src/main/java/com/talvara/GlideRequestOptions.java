package com.talvara;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 为 {@link RequestOptions} 中设置 option 的方法提供返回本类型、可链式调用的版本。
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  @Override
  @CheckResult
  public RequestOptions a() {
    return cloneInternal();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float val) {
    return centerCropOptions(val);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions a(@DrawableRes int resourceId) {
    return setDrawableRes(resourceId);
  }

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

  @Override
  @CheckResult
  @NonNull
  public RequestOptions set(@NonNull Option option, @NonNull Object val) {
    return setOption(option, val);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions a(@NonNull Transformation transformation) {
    return setTransformation(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return setDownsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions apply(@NonNull RequestOptions other) {
    return applyOptions(other);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions a(boolean val) {
    return setDontAnimate(val);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions b(@DrawableRes int resourceId) {
    return setSecondDrawableRes(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions b(@NonNull c signature) {
    return setSignature(signature);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return setDiskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions decode(@NonNull Class resourceClass) {
    return setDecodeClass(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions b(boolean flag) {
    return setSkipMemoryCache(flag);
  }

  @Override
  @CheckResult
  public Object clone() throws CloneNotSupportedException {
    return cloneInternal();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions d() {
    return dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions e() {
    return optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions f() {
    return fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestOptions g() {
    return centerInside();
  }

  @Override
  @NonNull
  public RequestOptions h() {
    return lockOptions();
  }

  @Override
  @NonNull
  public RequestOptions i() {
    return autoCloneOptions();
  }

  /** @see RequestOptions#sizeMultiplier(float) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerCropOptions(@FloatRange(from = 0, to = 1) float val) {
    return (GlideRequestOptions) super.sizeMultiplier(val);
  }

  /** @see RequestOptions#a(boolean) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDontAnimate(boolean val) {
    return (GlideRequestOptions) super.a(val);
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

  /** @see RequestOptions#a(int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setDrawableRes(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.a(resourceId);
  }

  /** @see RequestOptions#b(int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSecondDrawableRes(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.b(resourceId);
  }

  /** @see RequestOptions#b(boolean) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSkipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.b(flag);
  }


  /** @see RequestOptions#override(int, int) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setOverrideSize(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  /** @see RequestOptions#b(c) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setSignature(@NonNull c signature) {
    return (GlideRequestOptions) super.b(signature);
  }

  /** @see RequestOptions#a() */
  @CheckResult
  public final GlideRequestOptions cloneInternal() {
    return (GlideRequestOptions) super.a();
  }

  /** @see RequestOptions#set(Option, Object) */
  @CheckResult
  @NonNull
  public final <T> GlideRequestOptions setOption(@NonNull Option<T> option, @NonNull T val) {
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

  /** @see RequestOptions#d() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.d();
  }

  /** @see RequestOptions#e() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.e();
  }

  /** @see RequestOptions#f() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.f();
  }

  /** @see RequestOptions#g() */
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.g();
  }

  /** @see RequestOptions#a(Transformation) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions setTransformation(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.a(transformation);
  }

  /** @see RequestOptions#apply(RequestOptions) */
  @CheckResult
  @NonNull
  public final GlideRequestOptions applyOptions(@NonNull RequestOptions other) {
    return (GlideRequestOptions) super.apply(other);
  }

  /** @see RequestOptions#h() */
  @NonNull
  public final GlideRequestOptions lockOptions() {
    return (GlideRequestOptions) super.h();
  }

  /** @see RequestOptions#i() */
  @NonNull
  public final GlideRequestOptions autoCloneOptions() {
    return (GlideRequestOptions) super.i();
  }
}
