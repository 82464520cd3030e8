package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The audio-jack card reader as SwipeHandler drives it: the headset plug connects it, probing
 * finds it, and a swipe fed to the stand-in capture reaches the listeners as the reader's hex
 * bytes; a command goes out through the player and the reader's reply marks sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeHandlerReaderTest {

    /**
     * The swipe fed to the capture. The status event must carry exactly this text back as hex
     * bytes.
     */
    private static final String TRACK = "B4111111111111111^DOE/JOHN^2912101000000?;4111111111111111=29121010000?";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<SwipeEvent> statuses = Collections.synchronizedList(new ArrayList<SwipeEvent>());
    private final List<SwipeEvent> data = Collections.synchronizedList(new ArrayList<SwipeEvent>());
    private SwipeHandler handler;
    private Context context;

    @Before
    public void setUp() {
        AudioCapture.signals.clear();
        TonePlayer.sent.clear();
        context = RuntimeEnvironment.getApplication();
        handler = new SwipeHandler(context);
        // Every callback is recorded: lifecycle events by name, status and data events as the
        // objects themselves.
        handler.setFastMode(true);
        handler.addListener(new SwipeListener() {
            @Override public void onStarted(SwipeEvent e) { events.add("started"); }
            @Override public void onConnected(SwipeEvent e) { events.add("connected"); }
            @Override public void onDisconnected(SwipeEvent e) { events.add("disconnected"); }
            @Override public void onStopped(SwipeEvent e) { events.add("stopped"); }
            @Override public void onInfo(SwipeEvent e) { events.add("info"); }
            @Override public void onStatus(SwipeEvent e) { statuses.add(e); }
            @Override public void onData(SwipeEvent e) { data.add(e); }
        });
    }

    @After
    public void tearDown() {
        handler.release();
    }

    private void plugReader() {
        // In a headset-plug broadcast, state 1 means plugged and 0 means unplugged.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns space-separated hex bytes into characters, one per byte; for example "42 34" becomes
     * "B4".
     */
    private static String hexToText(String hex) {
        StringBuilder text = new StringBuilder();
        for (String b : hex.split(" ")) {
            text.append((char) Integer.parseInt(b, 16));
        }
        return text.toString();
    }

    /**
     * Polls every 10 ms for up to 3 s. It returns the first element, or null on timeout so that
     * the caller's assertNotNull fails.
     */
    private static <T> T waitFor(List<T> list) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return list.isEmpty() ? null : list.get(0);
    }

    @Test
    public void swipeReachesListenersAfterPlugAndProbe() throws Exception {
        plugReader();
        assertTrue(handler.isActive());
        assertTrue(events.contains("connected"));

        // Probing must find the reader and leave the handler ready before reading starts.
        assertTrue(handler.autoConfigure());
        assertTrue(handler.isReady());

        handler.resetAndStart();
        assertTrue(handler.isPlaying());
        assertTrue(events.contains("started"));

        AudioCapture.feedTrack(TRACK);
        SwipeEvent swipe = waitFor(statuses);
        assertNotNull(swipe);
        assertEquals(SwipeEvent.STATUS, swipe.getType());
        assertEquals(TRACK, hexToText(swipe.getHexData()));

        handler.abort();
        assertTrue(!handler.isPlaying());
        assertTrue(events.contains("stopped"));
    }

    @Test
    public void aPhoneFromTheFixedTableStartsReadingAfterItsSettingIsApplied() {
        // With this manufacturer and model, resetAndStart alone leaves the handler ready, with no
        // autoConfigure call as in the first test.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 4W");
        plugReader();

        handler.resetAndStart();
        assertTrue(handler.isReady());
        assertTrue(handler.isPlaying());
    }

    @Test
    public void commandIsPlayedAndReplyMarksSending() throws Exception {
        plugReader();
        // The last argument is the sample rate, the value the 44100 test reads back after a
        // restart.
        handler.startSwipe(10000, 1, (short) 0, Short.MAX_VALUE, 22050);
        assertTrue(handler.isPlaying());

        handler.sendCommand(CommandCodes.initCommand);
        // poll waits up to 1 s for the played command. A null on timeout fails the comparison.
        assertEquals(CommandCodes.initCommand, TonePlayer.sent.poll(1, TimeUnit.SECONDS));

        // A reply that starts with the success prefix, followed by two more bytes, must come back
        // as a RESULT_OK data event and mark the handler as sending.
        AudioCapture.feed(CommandCodes.successPrefix + " 01 04");
        SwipeEvent reply = waitFor(data);
        assertNotNull(reply);
        assertEquals(SwipeEvent.RESULT_OK, reply.getType());
        assertTrue(handler.isSending());
    }

    @Test
    public void aSampleRateOf44100IsReadBackAfterARestart() {
        plugReader();
        handler.startSwipe(10000, 1, (short) 0, Short.MAX_VALUE, 44100);
        // The old handler is released here because tearDown only releases whichever handler is in
        // the field, and that becomes the new one.
        handler.release();
        handler = new SwipeHandler(context);
        // The new instance reads back the rate that the old one started with.
        assertEquals(44100, handler.getSampleRate());
    }

    @Test
    public void unplugDisconnectsAndStops() {
        plugReader();
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!handler.isActive());
        assertTrue(events.contains("disconnected"));
    }
}
