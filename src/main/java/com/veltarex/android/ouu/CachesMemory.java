/*
 * Process-wide LRU bitmap cache capped at a third of the maximum heap, weighing each entry by its
 * pixel byte count.
 */
package com.veltarex.android.ouu;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存缓存
 */
public class CachesMemory {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static CachesMemory INSTANCE;
    private LruCache<String, Bitmap> mMemoryCache = null;


    private CachesMemory() {

        // 从堆内存获取使用内存的指定量最大的值
        int memMaxSize = (int) Runtime.getRuntime().maxMemory();
        // sizeOf returns bytes, so the cap is in bytes: a 201326592-byte heap limit allows
        // 67108864 bytes of bitmaps before the least recently used are evicted.
        mMemoryCache = new LruCache<String, Bitmap>(memMaxSize/3){

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return getBitmapCount(value);
            }
        };
    }

    public static CachesMemory getInstance() {
        if (INSTANCE == null) INSTANCE = new CachesMemory();

        return INSTANCE;
    }

    private int getBitmapCount(Bitmap bmp) {

        // For example, a 1080x1920 ARGB_8888 bitmap has 4320-byte rows, giving 8294400.
        return bmp.getRowBytes() * bmp.getHeight();
    }

    public void put(String key, Bitmap value) {

        mMemoryCache.put(key, value);
    }

    public Bitmap get(String key) {

        return mMemoryCache.get(key);
    }

    public void remove(String key) {

        mMemoryCache.remove(key);
    }

    public void clear() {

        mMemoryCache.evictAll();
        // Only asks the runtime to collect the evicted bitmaps; collection is not guaranteed.
        System.gc();
    }
}
