package com.velrara.draw.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.l;

import java.io.File;

/**
 * Request builder whose named methods keep the GlideRequestBuilder type across chained calls.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    @Override
    public j b(e options) {
        return applyRequestOptions(options);
    }

    @Override
    public j b(File model) {
        return loadFile(model);
    }

    @Override
    public j b(Object model) {
        return loadModel(model);
    }

    @Override
    public j c() {
        return cloneRequest();
    }

    @Override
    public Object clone() {
        return cloneRequest();
    }

    GlideRequestBuilder(e_2 glide,
                        k requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Despite its name, this sets the disk cache strategy.
     */
    public GlideRequestBuilder<TranscodeType> applyPriority(i priority) {

        // Reuses the options when they are already GlideRequestOptions. Otherwise it wraps the
        // current ones, so settings already made are kept.
        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).diskCacheStrategy(priority);
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .diskCacheStrategy(priority);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyPlaceholder(Drawable placeholderDrawable) {

        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).placeholder(placeholderDrawable);
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .placeholder(placeholderDrawable);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyDontAnimate(boolean dontAnimate) {

        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).dontAnimate(dontAnimate);
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .dontAnimate(dontAnimate);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applySize(int width, int height) {

        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).overrideSize(width, height);
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .overrideSize(width, height);
        }
        return this;
    }

    /**
     * The only default applied is optional center-inside.
     */
    public GlideRequestBuilder<TranscodeType> applyDefaults() {

        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).optionalCenterInside();
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .optionalCenterInside();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyTransform(l<Bitmap> transformation) {

        if (d() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) d()).transform(transformation);
        } else {

            b = new GlideRequestOptions().applyOptions(b)
                    .transform(transformation);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(e requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.b(model);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.b(file);
    }


    /**
     * clone() also goes through this method, so both return the subclass.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }
}
