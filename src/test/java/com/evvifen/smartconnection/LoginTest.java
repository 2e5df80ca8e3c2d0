/*
 * Drives LoginActivity against the test backend. It covers a login, a wrong password and a stopped
 * server, saved credentials that the server refuses, expired and locked accounts, the trial button
 * for a new device, a known device and closed signups, and the offline dialog. logIn registers a
 * three-day account with the password secret when the name is new, then types the given
 * credentials and presses login. pressTrial sets ANDROID_ID before building the screen and
 * pressing the trial button.
 */
package com.evvifen.smartconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.android.volley.NetworkDispatcher;
import com.evvifen.smartconnection.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.client.core.BaseActivity;
import backend.Backend;

public class LoginTest extends AppTest {

    static LoginActivity logIn(String username, String password) throws Exception {
        // Three days in seconds: 3 * 24 * 3600 = 259200.
        Backend.Account account = new Backend.Account("secret", 3 * 24 * 3600);
        // putIfAbsent keeps an account that a test put first, so carol and dave keep their own
        // settings; the typed password may differ from secret, as it does for bob.
        Backend.accounts.putIfAbsent(username, account);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.usernameField.setText(username);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    @Test
    public void anAccountLogsInAndItsDetailsShowAgainOnReopening() throws Exception {
        LoginActivity activity = logIn("alice", "secret");
        // The details load on another thread; a non-empty credit text means they are shown.
        await(() -> activity.creditLeftText.length() > 0);
        assertEquals("alice", activity.preferences.getString("username", null));
        assertEquals("Time left: 2 days, 23 hours, 59 minutes", activity.creditLeftText.getText().toString());
        assertEquals("Multi-login: 1", activity.multiLoginText.getText().toString());

        // Built after the login saved the credentials, this screen loads the same details with
        // nothing typed.
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> reopened.creditLeftText.length() > 0);
        assertEquals(activity.expiryText.getText().toString(), reopened.expiryText.getText().toString());
        // The back button opens MainActivity even when credentials are saved.
        activity.backButton.performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        // Passes once no Volley dispatcher thread and no thread of a class nested in LoginActivity
        // is left, so no background work outlives the test.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof NetworkDispatcher
                || thread.getClass().getEnclosingClass() == LoginActivity.class));
    }

    @Test
    public void aWrongPasswordAndAnUnreachableServerAreTold() throws Exception {
        // bob gets the three-day account with the password secret, so wrong is refused.
        LoginActivity activity = logIn("bob", "wrong");
        await(() -> toastIs(R.string.wrong_credentials));
        // Nothing is saved for a refused login.
        assertNull(activity.preferences.getString("username", null));
        // With the backend stopped, the request fails at the network level and the error
        // listener's toast shows; the finally block restarts the backend for later tests.
        Backend.stop();
        try {
            logIn("bob", "secret");
            await(() -> toastIs(R.string.unknown_error_NET));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void savedCredentialsThatTheServerRefusesShowTheError() throws Exception {
        // Set as if saved; nobody has no account on the backend.
        BaseActivity.username = "nobody";
        BaseActivity.password = "secret";
        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> dialog() != null);
        assertEquals(context.getString(R.string.unknown_error_NET), dialogMessage());
    }

    @Test
    public void anExpiredAccountIsShownExpired() throws Exception {
        Backend.Account account = new Backend.Account("secret", 3600);
        // A one-hour account whose first login was two hours ago, so its time ran out an hour ago.
        account.firstLogin = System.currentTimeMillis() - 7200 * 1000;
        Backend.accounts.put("carol", account);
        LoginActivity activity = logIn("carol", "secret");
        await(() -> toastIs(R.string.acc_expired_desc));
        assertEquals("Time left: your account has expired.", activity.creditLeftText.getText().toString());
    }

    @Test
    public void aLockedAccountShowsWhy() throws Exception {
        Backend.Account account = new Backend.Account("secret", 3600);
        // The reason that should follow the fixed lock text.
        account.lockReason = "unpaid";
        Backend.accounts.put("dave", account);
        LoginActivity activity = logIn("dave", "secret");
        await(() -> activity.accountLockedText.length() > 0);
        assertEquals("Sorry, your account is locked by the admin, reason: unpaid", activity.accountLockedText.getText().toString());
    }

    LoginActivity pressTrial(String device) {
        // Sets the device id that the trial button then runs with.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.trialButton.performClick();
        return activity;
    }

    @Test
    public void aNewDeviceGetsAnAccountThatLogsInAndASecondPressRestoresIt() throws Exception {
        LoginActivity activity = pressTrial("new-device");
        // A filled password field means a trial action ran with fillFields set.
        await(() -> activity.passwordField.length() > 0);
        assertTrue(toastIs(R.string.trial_created));
        String username = activity.usernameField.getText().toString();
        // The trial account is saved just like a typed login.
        assertEquals(username, activity.preferences.getString("username", null));
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> reopened.expiryText.length() > 0);
        // The account has not logged in yet, so the expiry text says it is still not used.
        assertEquals(context.getString(R.string.acc_still_not_used), reopened.expiryText.getText().toString());
        // This login gives the account a first login, whose text then shows.
        activity.loginButton.performClick();
        await(() -> activity.firstLoginText.length() > 0);

        // The name is emptied so the check below can only pass if the second press fills it again.
        activity.usernameField.setText("");
        activity.trialButton.performClick();
        await(() -> toastIs(R.string.trial_device_exists));
        assertEquals(username, activity.usernameField.getText().toString());
    }

    @Test
    public void closedSignupsAskToTryAgain() throws Exception {
        // With signups closed, the backend's trial answer leads to trial_try_again.
        Backend.signupsOpen = false;
        pressTrial("another-device");
        await(() -> toastIs(R.string.trial_try_again));
    }

    @Test
    public void withoutNetworkTheDialogShows() {
        // Offline, the trial button shows the no_internet dialog and the fields stay empty.
        setNetwork(null);
        LoginActivity activity = pressTrial("offline-device");
        assertEquals(context.getString(R.string.no_internet), dialogMessage());
        assertTrue(activity.usernameField.getText().toString().isEmpty());
    }
}
