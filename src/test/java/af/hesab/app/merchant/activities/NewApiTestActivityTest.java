package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertTrue;

import af.hesab.app.merchant.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The API test screen (nothing opens it; started as Android would, with no extras). */
@RunWith(RobolectricTestRunner.class)
public class NewApiTestActivityTest {

    static boolean logged(String start) {
        return ShadowLog.getLogsForTag(NewApiTestActivity.TAG).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void theTestCallLogsItsTimeAndClosesTheProgress() throws Exception {
        NewApiTestActivity screen = Robolectric.buildActivity(NewApiTestActivity.class).setup().get();
        screen.findViewById(R.id.fab).performClick();
        assertTrue(screen.progressDialog.isShowing());
        idleUntil(() -> !screen.progressDialog.isShowing());
        assertTrue(logged("time: "));
        // the reply the stand-in computed from the form the screen sent
        assertTrue(logged("{\"logout\":false,\"success\":true,\"message\":\"Received 175 characters from uid 123\""));
    }
}
