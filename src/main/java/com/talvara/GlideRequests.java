/*
 * Glide request manager whose builders are all GlideRequest and whose stored options are kept as
 * GlideRequestOptions. RequestManager builds its typed builders through as(), so routing as() to
 * asType makes the GlideRequest casts in asBitmap, asGif, asDrawable and load hold. Default
 * options flow from setDefaultRequestOptions to setDefaultOptions to the inherited setter, which
 * ends in the setRequestOptions override that wraps plain options.
 */
package com.talvara;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * {@link RequestManager} that creates {@link GlideRequest}s and keeps its options as
 * {@link GlideRequestOptions}.
 */
public class GlideRequests extends RequestManager {

	/**
	 * Pairs the manager with a Glide instance, a lifecycle that drives pausing and resuming its
	 * requests, and a tree node linking it to child managers.
	 */
	public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
	                     @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Raw Class override, so any resource type the library asks for gets a GlideRequest instead of
	 * a plain RequestBuilder.
	 */
	@Override
	@CheckResult
	@NonNull
	public RequestBuilder as(@NonNull Class resourceClass) {
		return asType(resourceClass);
	}

	@CheckResult
	@NonNull
	public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	/**
	 * @see #setDefaultOptions(RequestOptions)
	 */
	@NonNull
	@Override
	public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toBeAdded) {
		// Delegates to setDefaultOptions, which calls super.setDefaultRequestOptions; calling setDefaultRequestOptions here would recurse.
		return setDefaultOptions(toBeAdded);
	}

	@NonNull
	public GlideRequests setDefaultOptions(@NonNull RequestOptions toSet) {
		// The cast works because the inherited setter returns this manager.
		return (GlideRequests) super.setDefaultRequestOptions(toSet);
	}

	@Override
	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		// Options that are already GlideRequestOptions are stored as they are; any other
		// RequestOptions is copied into a new GlideRequestOptions, which matches the instanceof
		// checks in GlideRequest.
		if (toSet instanceof GlideRequestOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new GlideRequestOptions().apply(toSet));
		}
	}

	/**
	 * @see RequestManager#asBitmap()
	 */
	@CheckResult
	@NonNull
	public GlideRequest<Bitmap> asBitmap() {
		// Cast is valid only because of the as() override above.
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	/**
	 * @see RequestManager#asGif()
	 */
	@CheckResult
	@NonNull
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	/**
	 * @see RequestManager#asDrawable()
	 */
	@CheckResult
	@NonNull
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	/**
	 * @see RequestManager#load(String)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest<Drawable>) super.load(string);
	}

	/**
	 * @see RequestManager#load(File)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest<Drawable>) super.load(file);
	}

	/**
	 * @see RequestManager#load(Integer)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
		return (GlideRequest<Drawable>) super.load(resourceId);
	}

}
