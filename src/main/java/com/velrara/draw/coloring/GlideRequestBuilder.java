/*
 * Extends Glide's request builder with chainable helpers that edit its request options. Each
 * helper reads the current options and changes them through the GlideRequestOptions subclass. If
 * the current options are some other type, they are first copied into a new GlideRequestOptions so
 * earlier settings carry over. The helper then stores the result back in requestOptions and
 * returns this builder, so calls can be chained.
 */
package com.velrara.draw.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Each base-class override forwards to a typed helper that calls super, so the base behaviour
     * is kept while callers get the subclass type back.
     */
    @Override
    public RequestBuilder apply(RequestOptions options) {
        return applyRequestOptions(options);
    }

    @Override
    public RequestBuilder load(File model) {
        return loadFile(model);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder clone() {
        return cloneRequest();
    }

    /**
     * The constructor is package-private and passes its arguments straight to RequestBuilder.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Despite its name, this sets the disk cache strategy passed in.
     */
    public GlideRequestBuilder<TranscodeType> applyPriority(DiskCacheStrategy priority) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(priority);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .diskCacheStrategy(priority);
        }
        return this;
    }

    /**
     * Sets the drawable shown while the load is in progress.
     */
    public GlideRequestBuilder<TranscodeType> applyPlaceholder(Drawable placeholderDrawable) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(placeholderDrawable);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .placeholder(placeholderDrawable);
        }
        return this;
    }

    /**
     * Passes the flag to the options' dontAnimate, which forwards it to the base useAnimationPool.
     */
    public GlideRequestBuilder<TranscodeType> applyDontAnimate(boolean dontAnimate) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate(dontAnimate);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .dontAnimate(dontAnimate);
        }
        return this;
    }

    /**
     * Fixes the target width and height through overrideSize.
     */
    public GlideRequestBuilder<TranscodeType> applySize(int width, int height) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).overrideSize(width, height);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .overrideSize(width, height);
        }
        return this;
    }

    /**
     * Applies optionalCenterInside as the default transformation.
     */
    public GlideRequestBuilder<TranscodeType> applyDefaults() {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .optionalCenterInside();
        }
        return this;
    }

    /**
     * Applies the given bitmap transformation.
     */
    public GlideRequestBuilder<TranscodeType> applyTransform(Transformation<Bitmap> transformation) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(transformation);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions)
                    .transform(transformation);
        }
        return this;
    }

    /**
     * These casts narrow the base return type so chained calls keep the subclass helpers.
     */
    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }


    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
