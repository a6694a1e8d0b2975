/*
 * Glide request builder whose chained calls keep returning GlideRequest, so callers never fall
 * back to the plain RequestBuilder type. Instances come from GlideRequests.asType or from copying
 * an existing builder. The option setters make sure requestOptions is a GlideRequestOptions before
 * changing it. The overrides of apply, transition, listener and load only narrow the return type
 * of the inherited call, and clone and duplicate keep copies of this type.
 */
package com.talvara;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * {@link RequestBuilder} whose option methods return {@link GlideRequest} and keep their options
 * as {@link GlideRequestOptions}.
 *
 * @param <TranscodeType> The type of the resource that will be decoded.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

	/**
	 * Copy constructor: takes the state of other but decodes to transcodeClass; asFile uses it to
	 * turn any builder into a File request.
	 */
	GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Fresh builder tied to a Glide instance, its request manager and a context;
	 * GlideRequests.asType is the caller here.
	 */
	GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
	             @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Overrides RequestBuilder's download-only hook, so a download-only request is also built as a
	 * GlideRequest, here of File.
	 */
	@Override
	@CheckResult
	@NonNull
	protected RequestBuilder getDownloadOnlyRequest() {
		return asFile();
	}

	@CheckResult
	@NonNull
	protected GlideRequest<File> asFile() {
		// Copies this builder into a File-typed one and applies DOWNLOAD_ONLY_OPTIONS to the copy,
		// leaving this builder's own options untouched.
		return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	@CheckResult
	@NonNull
	public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
		// Builds on options that are already GlideRequestOptions; otherwise copies requestOptions into a
		// new GlideRequestOptions first. Both branches assign requestOptions and return this same builder.
		if (getMutableOptions() instanceof GlideRequestOptions) {
			requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
		} else {
			requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
		}
		return this;
	}

	@CheckResult
	@NonNull
	public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
		// Same two-branch update as placeholder, but sets the error drawable shown when the load
		// fails.
		if (getMutableOptions() instanceof GlideRequestOptions) {
			requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resourceId);
		} else {
			requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
		}
		return this;
	}

	@CheckResult
	@NonNull
	public GlideRequest<TranscodeType> dontAnimate() {
		// Same two-branch update, turning animations off through the options.
		if (getMutableOptions() instanceof GlideRequestOptions) {
			requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
		} else {
			requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
		}
		return this;
	}

	@CheckResult
	@NonNull
	public GlideRequest<TranscodeType> noTransition() {
		// Goes through transition() with Glide's generic no-transition option, so the result
		// arrives without a fade or other effect.
		return transition(GenericTransitionOptions.<TranscodeType>withNoTransition());
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
		// The cast holds because the inherited apply hands back this same builder object, which is
		// a GlideRequest.
		return (GlideRequest<TranscodeType>) super.apply(requestOptions);
	}

	@SuppressWarnings("unchecked")
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	/**
	 * @see RequestBuilder#load(Object)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> load(@Nullable Object model) {
		// Each load overload only narrows the return type; the model is handled entirely by
		// RequestBuilder.
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	/**
	 * @see RequestBuilder#load(String)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> load(@Nullable String model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	/**
	 * @see RequestBuilder#load(File)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> load(@Nullable File model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	/**
	 * @see RequestBuilder#load(Integer)
	 */
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@Override
	@CheckResult
	public RequestBuilder clone() {
		// clone() returns duplicate(), so every copy stays a GlideRequest.
		return duplicate();
	}

	/**
	 * @see RequestBuilder#clone()
	 */
	@CheckResult
	public GlideRequest<TranscodeType> duplicate() {
		// Calls super.clone() directly, because calling clone() would come back through the override above
		// and loop.
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
