/*
 * Holds one lazily created Volley request queue and an ImageLoader that uses that queue and a
 * BitmapLruCache, shared through getInstance.
 */
package app.network;

import af.hesab.app.merchant.application.MyApp;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class NetworkManager {

    public RequestQueue requestQueue;
    public ImageLoader imageLoader;
    public static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public NetworkManager() {
        // The queue takes its context from MyApp.getAppInstance(), so the first getInstance call
        // depends on that instance being available.
        this.requestQueue = Volley.newRequestQueue(MyApp.getAppInstance());
        this.imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(this));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
