package af.hesab.app.merchant.application;

import app.common.AuthPrefs;
import app.network.NetworkManager;
import com.squareup.picasso.Picasso;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs this in place of MyApp (it looks for Test + the application class's name), and
 * creates a new application for every test in one process. Before MyApp's own onCreate runs
 * unchanged, it forgets the singletons an earlier test's application left behind, and gives the
 * application the native library folder that Robolectric leaves empty and Fresco's SoLoader reads.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        AuthPrefs.instance = null;
        NetworkManager.instance = null;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
