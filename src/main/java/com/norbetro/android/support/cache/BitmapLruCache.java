package com.norbetro.android.support.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The cache sizes each entry in KB, the same unit that defaultCacheSize() returns.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache{


    /**
     * Initialize the cache with a cache size equal to the default given by
     * {@link #defaultCacheSize()}.
     */
    public BitmapLruCache() {
        // Uses 1/8 of the VM heap limit, in KB.
        this(defaultCacheSize());
    }

    public BitmapLruCache(int cacheSize) {
        super(cacheSize);
    }


    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Each entry's weight is its bitmap's memory in KB, not a count of entries.
        return (getBitmapSize(key,value));

    }

    /**
     * @return the memory used by this Bitmap in KB
     */
    protected int getBitmapSize(String url , Bitmap bitmap) {
        // Integer division rounds down, so bitmaps under 1 KB weigh 0. For example, 100x100
        // ARGB_8888 gives 400 * 100 / 1024 = 39. A null bitmap throws.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url,bitmap);

    }
    /**
     * @return a default cache size as given by 1/8 of the available VM memory
     *         for this application measured in kilobytes.
     */
    public static int defaultCacheSize() {
        final long memSize = Runtime.getRuntime().maxMemory();
        // A 268435456-byte limit gives 262144 KB / 8 = 32768.
        return (int) (memSize / 1024) / 8;
    }
}
