package com.ixtavia.android.ads;

/**
 * Types of ad images.  Ads cache locations are different for each type.
 */
enum AdImageType {
    Tinmoo ("tinmoo_cache"),
    Icon ("icon"),
    Banner ("banner");

    /**
     * Cache location name for this type; each image type keeps its own separate cache.
     */
    private final String cacheName;

    private AdImageType(String cacheName) {
        this.cacheName = cacheName;
    }

    public final String getCacheName() {
        return cacheName;
    }
}
