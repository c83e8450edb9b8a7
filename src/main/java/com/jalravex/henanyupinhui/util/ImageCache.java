/*
 * Holds one process-wide LRU cache of byte arrays keyed by string, bounded by total bytes rather
 * than by entry count, and formats its counters as one line of text.
 */
package com.jalravex.henanyupinhui.util;

public class ImageCache  extends android.util.LruCache<String, byte[]>{

    /**
     * CACHE_SIZE is a compile-time constant, so it already holds 8*1024*1024 = 8388608 when this
     * earlier initializer runs.
     */
    public static ImageCache cache = new ImageCache(ImageCache.CACHE_SIZE);
    public static final int CACHE_SIZE=8*1024*1024;
    public static ImageCache getCache(){
        return cache;
    }
    private ImageCache(int maxSize) {
        super(maxSize);
    }
    public static String toStatics(){
        StringBuilder statics= new StringBuilder();
        statics.append("this.size()=").append(cache.size()).append(",")
                .append("maxSize=").append(cache.maxSize()).append(",")
                .append("putCount=").append(cache.putCount()).append(",")
                .append("createCount=").append(cache.createCount()).append(",")
                .append("evictionCount=").append(cache.evictionCount()).append(",")
                .append("hitCount=").append(cache.hitCount()).append(",")
                .append("missCount=").append(cache.missCount());
        return  statics.toString();
    }
    /**
     * Each entry costs its array length, so the limit is counted in bytes; LruCache rejects null
     * values, so value is never null here.
     */
    @Override
    protected int sizeOf(String key, byte[] value) {
        return value.length;
    }

}
