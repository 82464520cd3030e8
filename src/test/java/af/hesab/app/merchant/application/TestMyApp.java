package af.hesab.app.merchant.application;

import app.common.AuthPrefs;
import app.network.NetworkManager;
import com.squareup.picasso.Picasso;
import org.robolectric.util.ReflectionHelpers;
import server.MerchantServer;

/**
 * Robolectric runs this in place of MyApp (it looks for Test + the application class's name), and
 * creates a new application for every test in one process. Before MyApp's own onCreate runs
 * unchanged, it forgets the singletons an earlier test's application left behind, and gives the
 * application the native library folder that Robolectric leaves empty and Fresco's SoLoader reads.
 * The first application also starts the stand-in server on a free port and points the app at it
 * (its API host, QR image host and API test host), before anything reads ApiUrls.
 */
public class TestMyApp extends MyApp {

    public static MerchantServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = new MerchantServer(0);
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("merchant.api.host", server.baseUrl());
            System.setProperty("merchant.qr.host", server.baseUrl());
            System.setProperty("merchant.apitest.host", server.baseUrl());
        }
        AuthPrefs.instance = null;
        NetworkManager.instance = null;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
