/*
 * The test walks through the app by following started intents. Each pass builds the activity from
 * the previous screen's intent and lets five seconds of main-looper time pass. It then prints the
 * visible text of the window and of any dialog still showing. The walk stops after four screens,
 * or when a screen starts nothing, and then the server held by TestMyApp is stopped.
 */
package af.hesab.app.merchant;

import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program (README): the stand-in server on this machine (TestMyApp starts it and points
 * the app at it), then the manifest's launcher activity under Robolectric, following each screen it opens, and prints what each screen shows.
 * Run it with: mvn -B -q test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // At most four screens are visited, so a screen loop cannot run forever.
        for (int screens = 0; intent != null && screens < 4; screens++) {
            // The activity class is loaded from the intent's component name, so whatever the
            // launcher intent names is what gets built.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // Advances the main looper's clock, so work posted with a delay of up to five seconds
            // runs before the screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            StringBuilder out = new StringBuilder("== " + type.getSimpleName() + "\n");
            print(screen.getWindow().getDecorView(), out);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be left from an earlier screen; it is printed only if it is
            // still showing.
            if (dialog != null && dialog.isShowing()) {
                out.append("-- dialog\n");
                print(dialog.getWindow().getDecorView(), out);
            }
            System.out.print(out);
            // Consumes the screen's next started intent; null ends the loop.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        TestMyApp.server.stop();
    }

    private static void print(View view, StringBuilder out) {
        // Invisible or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Views with empty text add no line.
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // Children are visited depth-first in child order, so the printed lines follow the view
        // tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
