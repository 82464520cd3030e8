package app.network;

import af.hesab.app.merchant.application.MyApp;

import g.a.a.a.o;
import g.a.a.a.u;
import com.android.volley.RequestQueue;

public class NetworkManager {

    public RequestQueue requestQueue;
    public o imageLoader;
    public static NetworkManager instance;

    /**
     * Created on first call, then reused. MyApp's application instance must already exist when
     * that happens.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public NetworkManager() {
        this.requestQueue = u.a(MyApp.getAppInstance());
        this.imageLoader = new o(requestQueue, new BitmapLruCache(this));
    }

    public r getRequestQueue() {
        return requestQueue;
    }
}
