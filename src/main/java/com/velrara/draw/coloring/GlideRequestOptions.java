package com.velrara.draw.coloring;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.load.c.a.j;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Typed request options: each short override delegates to a named method that returns
 * GlideRequestOptions, so chained calls keep this type.
 */
public final class GlideRequestOptions extends e implements Cloneable {
    @Override
    public e b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public e b(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public e b(Drawable placeholder) {
        return placeholder(placeholder);
    }

    @Override
    public e b(e value) {
        return applyOptions(value);
    }

    @Override
    public e b(i value) {
        return priority(value);
    }

    @Override
    public e b(j strategy) {
        return downsample(strategy);
    }

    @Override
    public e b(com.bumptech.glide.load.engine.i value) {
        return diskCacheStrategy(value);
    }

    @Override
    public e b(f value) {
        return diskCacheStrategy(value);
    }

    @Override
    public <Y> e b(h<Y> option, Y value) {
        return setOption(option, value);
    }

    @Override
    public e b(l<Bitmap> transformation) {
        return transform(transformation);
    }

    @Override
    public e b(Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public e c(boolean dontAnimate) {
        return dontAnimate(dontAnimate);
    }

    /**
     * Delegates to copy() rather than Object.clone().
     */
    @Override
    public Object clone() { return copy();
    }

    @Override
    public e d(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public e h() {
        return autoClone();
    }

    @Override
    public e i() {
        return dontTransform();
    }

    @Override
    public e j() {
        return optionalCircleCrop();
    }

    @Override
    public e k() {
        return optionalCenterInside();
    }

    @Override
    public e l() {
        return optionalFitCenter();
    }

    @Override
    public e m() {
        return optionalCenterCrop();
    }

    @Override
    public e n() {
        return copy();
    }

    /**
     * The named methods call super and cast. Calling the overridden short names here would recurse
     * back into these methods.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.d(skipMemoryCache);
    }

    /**
     * Takes a disk cache strategy, not a priority.
     */
    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.i strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority(i priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    public final GlideRequestOptions dontAnimate(boolean dontAnimate) {
        return (GlideRequestOptions) super.c(dontAnimate);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    public final GlideRequestOptions diskCacheStrategy(f strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.n();
    }

    public final <Y> GlideRequestOptions setOption(h<Y> option, Y value) {
        return (GlideRequestOptions) super.b(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions downsample(j strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.m();
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.l();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.k();
    }

    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.j();
    }


    public final GlideRequestOptions transform(l<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions applyOptions(e options) {
        return (GlideRequestOptions) super.b(options);
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.h();
    }
}
