package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import app.merchant.callbacks.LauncherRunnable;

import java.io.File;

/**
 * The splash screen. After a short delay it continues to the welcome page, or, on a rooted
 * device, to the screen that only closes the app.
 */
public class LauncherActivity extends AppCompatActivity {

    public static final long SPLASH_DELAY = 1500;
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su"};

    public Handler handler = new Handler();
    public LauncherRunnable launcherRunnable;

    public static void continueLaunch(LauncherActivity activity) {
        Intent intent = new Intent(activity, isDeviceRooted()
                ? RootCheckingActivityAndroid.class : WelcomePageActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Rooted when the build is signed with test keys or an su binary stands in the system folders.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        launcherRunnable = new LauncherRunnable(this);
        handler.postDelayed(launcherRunnable, SPLASH_DELAY);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(launcherRunnable);
        super.onDestroy();
    }
}
