/*
 * Narrows the return type of RequestBuilder's chainable options to GlideRequest, so a call chain
 * keeps this subclass and its extra methods. Each method delegates to the superclass and casts
 * what comes back. The cast holds because that result is this builder or a copy of it. The
 * constructor is package-private and is called from GlideRequests.as. @CheckResult marks that the
 * returned builder, not the receiver, must be used.
 */
package com.torreren.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Binds the builder to the Glide instance, the owning request manager and the class the loaded
     * resource is transcoded to.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Returns the value super gives back, which may be a copy of this builder. The load
        // overloads follow the same pattern.
        return (GlideRequest<TranscodeType>)super.addListener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder's options. Values already set are overwritten
        // by ones present in the argument.
        return (GlideRequest<TranscodeType>)super.apply(options);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noTransition() {
        // This is not an override. It exposes super.dontAnimate() under a readable name with the narrowed
        // return type.
        return (GlideRequest<TranscodeType>)super.dontAnimate();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // A copy lets a base configuration be shared and then varied without changing the original
        // builder.
        return (GlideRequest<TranscodeType>)super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Sets the resource class the data is decoded into before transcoding.
        return (GlideRequest<TranscodeType>)super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Controls which forms of the resource, such as source data or transformed result, are
        // written to and read from the disk cache.
        return (GlideRequest<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        // The drawable resource is shown when the load fails.
        return (GlideRequest<TranscodeType>)super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>)super.format(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set earlier, unlike addListener, which adds to them.
        return (GlideRequest<TranscodeType>)super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        // The Uri, Object, String and Integer loads all cast super's result.
        return (GlideRequest<TranscodeType>)super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>)super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>)super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        // centerCrop, centerInside and circleCrop each apply a Glide bitmap transformation that
        // fits the image to the target size.
        return (GlideRequest<TranscodeType>)super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>)super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>)super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // The timeout is in milliseconds and applies to fetching remote data.
        return (GlideRequest<TranscodeType>)super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Loads at this fixed pixel size instead of waiting for the target view to be measured.
        return (GlideRequest<TranscodeType>)super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Shown while the load is in progress.
        return (GlideRequest<TranscodeType>)super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>)super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The type parameter ties the option to a value of its own type, so a mismatched value
        // fails to compile.
        return (GlideRequest<TranscodeType>)super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it stops earlier cached entries
        // from matching.
        return (GlideRequest<TranscodeType>)super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size down. For example, 0.5 on a 400 by 300 target loads at 200 by
        // 150.
        return (GlideRequest<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequest<TranscodeType>)super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies one bitmap transformation after decoding.
        return (GlideRequest<TranscodeType>)super.transform(transformation);
    }

    @SuppressWarnings({"unchecked", "varargs", "CheckResult"})
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        // The suppressions cover the generic varargs array of transformations, which would
        // otherwise produce unchecked and varargs warnings.
        return (GlideRequest<TranscodeType>)super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean isRequired) {
        return (GlideRequest<TranscodeType>)super.useAnimationPool(isRequired);
    }
}
