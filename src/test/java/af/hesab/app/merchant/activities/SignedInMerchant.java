package af.hesab.app.merchant.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.common.AuthPrefs;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.ServerState;

/** A merchant the stand-in server knows, signed in on the device the way LoginResponseListener stores it. */
public final class SignedInMerchant {

    public static final String PIN = "4321";

    /** An active merchant with phone 7xxxxxxxx and one linked, default bank account of type 2 (PIN {@link #PIN}) holding balance. */
    public static ServerState.User signIn(String phone, double balance) {
        ServerState state = TestMyApp.server.state();
        ServerState.User u;
        String token;
        synchronized (state) {
            u = state.addUser(phone, "secret1", 1, "answer");
            state.addMerchant(u).active = 1;
            ServerState.Account a = state.addAccount(u);
            a.accountNo = ServerState.localPhone(phone);
            a.accountType = 2;
            a.bankId = 1;
            a.pin = PIN;
            a.balance = balance;
            token = state.newSession(u);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSessionToken(token);
        prefs.setSessionKey(TestMyApp.server.crypto().publicKeyBase64());
        prefs.saveUser(u.userId, "Test Merchant", phone);
        prefs.setMerchantId(u.merchantId);
        prefs.setMerchantActive(1);
        prefs.setLoggedIn(true);
        return u;
    }

    public static double balance(ServerState.User u) {
        ServerState state = TestMyApp.server.state();
        synchronized (state) {
            return state.defaultAccount(u).balance;
        }
    }

    /** Runs the main looper until done holds (Volley delivers replies there), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("no reply in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** All texts shown in the latest dialog, or "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Confirms pin on the PIN screen the activity opened last and hands its result back to the activity. */
    public static MPaisaPasswordActivity enterPin(Activity from, String pin) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(MPaisaPasswordActivity.class.getName(), open.getComponent().getClassName());
        MPaisaPasswordActivity screen = Robolectric.buildActivity(MPaisaPasswordActivity.class, open).setup().get();
        type(screen, R.id.etMpaisaPin, pin);
        screen.findViewById(R.id.btnConfirmPin).performClick();
        shadowOf(from).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row at position after laying the list out on a 1080x3000 screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the row, through the list's own touch listeners. */
    public static void tap(RecyclerView list, View row) {
        SystemClock.sleep(1000); // so two taps in a row are not read as a double tap
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
