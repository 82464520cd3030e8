/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader, with the cache capped
 * at one eighth of the VM's maximum heap and sizes counted in kilobytes.
 */
package app.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    public final NetworkManager manager;

    public LruCache<String, Bitmap> bitmapCache;

    public BitmapLruCache(NetworkManager manager) {
        this.manager = manager;
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 256 MB heap gives maxMemory 262144 KB and a cache of 32768 KB; once the summed sizes
        // pass that, LruCache evicts the least recently used entries.
        int cacheSize = maxMemory/8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            // cache size is measured in kilobytes
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division makes a bitmap under 1024 bytes count as zero KB.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return bitmapCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        bitmapCache.put(url, bitmap);
    }
}
