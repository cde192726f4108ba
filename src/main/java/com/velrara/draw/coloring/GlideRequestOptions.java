/*
 * Subclasses Glide's request options so that every chained call returns this subclass type. Each
 * overridden base method forwards to a final helper, and the helper calls the matching super
 * method and casts the result. Because the helper uses super, an override never calls itself: for
 * example, override(w, h) reaches overrideSize and then super.override. GlideRequestBuilder uses
 * applyOptions and these helpers to edit its options.
 */
package com.velrara.draw.coloring;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public RequestOptions override(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public RequestOptions apply(RequestOptions value) {
        return applyOptions(value);
    }

    /**
     * signature(Key) is handled by the Key overload of diskCacheStrategy, which passes the key to
     * the base signature.
     */
    @Override
    public RequestOptions signature(Key value) {
        return diskCacheStrategy(value);
    }

    @Override
    public <Y> RequestOptions set(Option<Y> option, Y value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    /**
     * useAnimationPool maps to dontAnimate, which passes the same flag to the base
     * useAnimationPool.
     */
    @Override
    public RequestOptions useAnimationPool(boolean dontAnimate) {
        return dontAnimate(dontAnimate);
    }

    /**
     * clone goes through copy to super.clone and returns the copy typed as GlideRequestOptions.
     */
    @Override
    public RequestOptions clone() {
        return copy();
    }

    /**
     * The final helpers below cannot be overridden; each returns the base result cast to
     * GlideRequestOptions.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions dontAnimate(boolean dontAnimate) {
        return (GlideRequestOptions) super.useAnimationPool(dontAnimate);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * This overload takes a Key and sets the request signature through the base signature method.
     */
    public final GlideRequestOptions diskCacheStrategy(Key strategy) {
        return (GlideRequestOptions) super.signature(strategy);
    }

    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    public final <Y> GlideRequestOptions setOption(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }


    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges another options object into this one; the builder relies on it to carry existing
     * settings into a new GlideRequestOptions.
     */
    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * Forwards to the base autoClone and keeps this type.
     */
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
