/*
 * Static helpers that the screen tests share. start builds an activity through Robolectric's full
 * lifecycle up to resumed and visible. follow takes the intent an activity recorded as started and
 * launches that screen with it, so extras arrive as the app set them. waitFor awaits background
 * work by alternating main-looper idling with real sleeps. request reads what the deals server
 * received, and press and latestDialog work with the dialogs that were shown.
 */
package cn.talrovio.android.wuxituangou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dealsserver.DealsServer;

/**
 * Shared steps: the deals server stand-in, screens started as the app starts them, and waiting for
 * background work to reach the main thread.
 */
final class TestSupport {

    /**
     * Prefix of every intent extra key, so a test reads EXTRA + "EXTRA_TOP_CATE".
     */
    static final String EXTRA = "cn.talrovio.android.wuxituangou.";

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // fully shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen that an activity asked for, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the next recorded start removes it from the queue, so a later call sees the start
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms looper time plus a 20 ms real sleep: the sleep lets server and
        // worker threads progress, and the looper time releases delayed posts.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted at the last moment; if the condition still fails, the
        // assert reports timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The last request whose URI holds part, waiting for it to arrive. */
    static String request(DealsServer server, String part) {
        String[] found = new String[1];
        waitFor(() -> {
            // Server threads fill requests, so it is read under its own lock; later matches
            // overwrite earlier ones, so the newest wins.
            synchronized (server.requests) {
                for (String uri : server.requests) {
                    if (uri.contains(part)) {
                        // Decoding lets callers match values as they were typed, without percent
                        // escapes.
                        found[0] = URLDecoder.decode(uri, StandardCharsets.UTF_8);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A network fix at the city centre, with the address Geocoder gives for it. */
    static void setLocation(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.57);
        fix.setLongitude(120.30);
        // The network provider is enabled and given a last fix, so code that reads it gets this
        // location at once.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address line = new Address(Locale.CHINA);
        line.setAddressLine(0, address);
        // The geocoder is taken from the location client's private field by reflection and told to
        // return this one address line for any lookup.
        Field geocoder = com.baidu.location.e.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(AgentApplication.from(app).locationClient))
                .setFromLocation(Collections.singletonList(line));
    }

    /** Back shows the exit dialog instead of closing; its OK closes the screen. */
    static void backAsksBeforeExit(Activity activity) {
        // The key goes to onKeyDown directly; the screen must stay open until the dialog's OK is
        // pressed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Presses a button of the dialog shown last and runs what it posted. */
    static void press(int button) {
        latestDialog().getButton(button).performClick();
        // Idling runs whatever the button's handler posted to the main looper before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Null when no dialog has been shown since the last reset.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private TestSupport() {
    }
}
