/*
 * Holds the options for one image load, expressed with Glide types. A caller sets values on the
 * nested Builder and calls build(), which copies them into a new ImageLoadConfig that exposes them
 * through getters. A fresh Builder starts with disk cache ALL, priority HIGH, quality 90 and
 * sampleSize 0, and every other field is false, zero or null. The DiskCache and LoadPriority enums
 * each wrap one matching Glide constant, so a choice made here carries the Glide value it stands
 * for.
 */
package com.fenvatec.library.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

public class ImageLoadConfig {
    /**
     * Boxed, so it can be null, which is its value until the builder's setOverrideWidth is called.
     */
    private Integer overrideWidth;
    /**
     * Boxed like the width, and null until setOverrideHeight is given a value.
     */
    private Integer overrideHeight;
    private boolean centerCrop;
    private boolean centerInside;
    private int errorResId;
    private DiskCache diskCacheStrategy;
    private boolean skipMemoryCache;
    private boolean skipCache;
    private boolean dontTransform;
    private float thumbnailMultiplier;
    private boolean crossFade;
    private boolean asBitmap;
    private boolean dontCache;
    private boolean preload;
    /**
     * The initializer is overwritten in the constructor by the builder's value, which also starts
     * at 0.
     */
    private int sampleSize = 0;
    private Size size;
    /**
     * Boxed, so it stays null when the builder's setTimeout was never called.
     */
    private Integer timeout;
    /**
     * Copied from the builder, where it starts at 90 unless changed.
     */
    private int quality;
    private String cacheKey;
    private String tag;
    private LoadPriority priority;
    /**
     * The Glide target and callback objects in these fields are held by reference as the builder
     * passed them, not copied.
     */
    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> transformation;
    private com.bumptech.glide.request.target.ThumbnailImageViewTarget thumbnail;
    private com.bumptech.glide.request.target.SizeReadyCallback listener;

    /**
     * Each constant wraps one Glide DiskCacheStrategy, and the names differ: SOURCE maps to DATA
     * and RESULT maps to RESOURCE, while NONE and ALL keep Glide's names.
     */
    public enum DiskCache {
        NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
        SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA),
        /**
         * RESULT caches the transformed resource, while SOURCE caches the original data.
         */
        RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE),
        ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        /**
         * Set once per constant by the constructor and private to the enum.
         */
        private com.bumptech.glide.load.engine.DiskCacheStrategy strategy;

        DiskCache(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * Maps one to one onto Glide's Priority values, with the same names.
     */
    public enum LoadPriority {
        LOW(Priority.LOW),
        NORMAL(Priority.NORMAL),
        HIGH(Priority.HIGH),
        IMMEDIATE(Priority.IMMEDIATE);
        /**
         * Package-private, so classes in this package can read the wrapped Glide priority
         * directly.
         */
        Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }
    }

    /**
     * Private, so instances come only from Builder.build(). Values are read from the builder at
     * this moment, so calling setters on the same builder afterwards leaves a config already built
     * unchanged. Object values such as size and the Glide targets are shared references.
     */
    private ImageLoadConfig(Builder builder) {
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.centerCrop = builder.centerCrop;
        this.errorResId = builder.errorResId;
        this.size = builder.size;
        this.sampleSize = builder.sampleSize;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.skipCache = builder.skipCache;
        this.dontTransform = builder.dontTransform;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.thumbnailMultiplier = builder.thumbnailMultiplier;
        this.cacheKey = builder.cacheKey;
        this.transformation = builder.transformation;
        this.listener = builder.listener;
        this.thumbnail=builder.thumbnail;
        this.timeout=builder.timeout;
        this.priority=builder.priority;
        this.preload=builder.preload;
        this.crossFade=builder.crossFade;
        this.centerInside=builder.centerInside;
        this.asBitmap=builder.asBitmap;
        this.dontCache=builder.dontCache;
        this.quality=builder.quality;
        // the builder carries no tag, so the field keeps its own value
        this.tag = tag;
    }

    /**
     * May return null when no override width was set on the builder.
     */
    public Integer getOverrideWidth() {
        return overrideWidth;
    }

    public Integer getOverrideHeight() {
        return overrideHeight;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    /**
     * Null unless setSize was called on the builder.
     */
    public Size getSize() {
        return size;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    /**
     * 0 unless set; the Builder methods shown here include no setter for it.
     */
    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isDontCache() {
        return dontCache;
    }

    /**
     * 90 for a builder whose quality was never changed.
     */
    public int getQuality() {
        return quality;
    }



    /**
     * An immutable pair of pixel dimensions: both fields are final and the constructor does not
     * validate them, so zero or negative values are stored as given.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Mutable and reusable; each setter stores its argument and returns this, so calls can be
     * chained before build().
     */
    public static class Builder {
        private Integer overrideWidth;
        private Integer overrideHeight;
        private boolean centerCrop;
        private int errorResId;
        private Size size;
        private int sampleSize = 0;
        private boolean skipMemoryCache;
        private boolean skipCache;
        private boolean dontTransform;
        /**
         * ALL is the disk cache strategy a config gets unless setDiskCacheStrategy is called.
         */
        private DiskCache diskCacheStrategy = DiskCache.ALL;
        private float thumbnailMultiplier;
        private Integer timeout;
        private String cacheKey;
        /**
         * HIGH is the load priority unless setPriority replaces it.
         */
        private LoadPriority priority = LoadPriority.HIGH;
        private com.bumptech.glide.request.target.SimpleTarget<Bitmap> transformation;
        private com.bumptech.glide.request.target.ThumbnailImageViewTarget thumbnail;
        private com.bumptech.glide.request.target.SizeReadyCallback listener;
        private boolean crossFade;
        private boolean centerInside;
        private boolean asBitmap;
        private boolean preload;
        private boolean dontCache;
        /**
         * The default quality passed on to every built config.
         */
        private int quality = 90;


        public Builder setOverrideWidth(Integer overrideWidth) {
            this.overrideWidth = overrideWidth;
            return this;
        }

        public Builder setOverrideHeight(Integer overrideHeight) {
            this.overrideHeight = overrideHeight;
            return this;
        }

        public Builder setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder setSize(Size size) {
            this.size = size;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public Builder setDontTransform(boolean dontTransform) {
            this.dontTransform = dontTransform;
            return this;
        }

        /**
         * A null argument is stored as given and replaces the ALL default.
         */
        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPriority(ImageLoadConfig.LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Passing null clears a timeout set earlier.
         */
        public Builder setTimeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }



        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs that differ by the setters called between builds.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
