package com.torreren.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose builders are all GlideRequest. The casts below hold only if super creates
 * its builders through as().
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Returning any other builder type here would make the casts in k(), l(), m() and the load
        // methods fail at run time.
        return new GlideRequest<>(e, this, resourceClass, f);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> k() {
        return (GlideRequest<Bitmap>) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> l() {
        return (GlideRequest<Drawable>) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> m() {
        return (GlideRequest<GifDrawable>) super.m();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFromUri(@Nullable Uri uri) {
        // This is not an override. It is a separately named Uri load that returns the Drawable
        // builder type.
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    protected void y(@NonNull RequestOptions requestOptions) {
        // Whatever reaches super.y is a GlideOptions. Plain RequestOptions first have their
        // settings applied onto a new GlideOptions.
        if (requestOptions instanceof GlideOptions) {
            super.y(requestOptions);
        } else {
            super.y(new GlideOptions().apply(requestOptions));
        }
    }

}
