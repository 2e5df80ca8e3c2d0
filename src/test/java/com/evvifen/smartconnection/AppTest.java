/*
 * Base for the Robolectric tests. It installs a Toast shadow, starts the test backend once per
 * test class and clears shared static state before each test. Its helpers wait on background work,
 * read the latest toast or dialog, click dialog buttons, take the next started activity and swap
 * the active network. Statics in BaseActivity and SharedData live on between tests in the same
 * JVM, so resetState must clear them.
 */
package com.evvifen.smartconnection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.client.core.BaseActivity;
import app.client.core.SharedData;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.TextToast.class)
public abstract class AppTest {
    /**
     * The application context; string lookups and system services in the helpers go through it.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Text toasts get the LinearLayout that apps which target 29 or lower get. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new LinearLayout(context));
            return toast;
        }
    }

    /** Before Robolectric makes Conscrypt the first provider, which the JDK's TLS server can't use. */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void resetState() {
        // Without this reset, a user saved or a newer version found in one test would send the
        // next test to another screen or dialog.
        Backend.signupsOpen = true;
        BaseActivity.username = BaseActivity.password = null;
        SharedData.latestVersion = null;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round gives the looper 10 ms of its own time and background threads 10 ms of real
        // time; a condition that holds at once costs no round.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    boolean toastIs(int message) {
        // Gives false when no toast was shown, since the latest text is then null.
        return context.getString(message).equals(ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling runs anything the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity activity) {
        // getNextStartedActivity returns and removes the most recently started intent, so a second
        // call gives the one started before it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Sets the network (null: off) and returns what it was. */
    NetworkInfo setNetwork(NetworkInfo network) {
        // Returns the old value so a test can put it back; null means no network, which
        // NetworkChecker reports as not connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return was;
    }
}
