/*
 * Runs loadingActivity against the test backend. The launch path stores the server list, reads the
 * saved settings and shows the update dialog. Without a network a dialog asks to retry, and a
 * saved user then reaches MainActivity after the update page. A missing server list shows the
 * download error and starts no screen.
 */
package com.evvifen.smartconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evvifen.smartconnection.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.client.core.SharedData;
import backend.Backend;

public class LoadingTest extends AppTest {

    @Test
    public void launcherStoresTheServerListTellsTheNewVersionAndOpensLogin() throws Exception {
        // Saved under config, where ConfigManager reads it, so that userSettings.password can be
        // checked.
        context.getSharedPreferences("config", 0).edit().putString("password", "kept").commit();
        loadingActivity activity = Robolectric.buildActivity(loadingActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        // A dialog appears only on the end-of-loading message when a newer version is known, so
        // waiting for it waits for the whole load.
        await(() -> dialog() != null);
        // 100 means the progress listener saw bytesDownloaded reach totalBytes.
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals("kept", activity.userSettings.password);
        assertEquals(4, DatabaseUtils.queryNumEntries(activity.database.getReadableDatabase(), "servers_table"));
        assertEquals("2.0", SharedData.latestVersion);
        assertEquals("Version 2.0 is out: update now.", dialogMessage());
        // Later skips the update page, and LoginActivity follows because BaseActivity.username is
        // still null.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), next(activity));
    }

    @Test
    public void withoutNetworkTheDialogRetriesAndASavedUserGoesToTheMainScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", "bob").putString("password", "pw").commit();
        // The old network is kept so it can be put back before the retry.
        NetworkInfo network = setNetwork(null);
        loadingActivity activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
        // Kept so the next dialog can be told apart from this one.
        AlertDialog offline = dialog();
        assertEquals(context.getString(R.string.no_internet), dialogMessage());
        setNetwork(network);
        // The network is back by the time the positive button asks for a retry.
        click(AlertDialog.BUTTON_POSITIVE);
        // Waits until a new dialog, the update one, replaces the offline one.
        await(() -> dialog() != offline);
        // Update opens the update page, then MainActivity, because the saved user is known.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), next(activity));
        // The view intent was started before MainActivity, so it comes out second.
        assertEquals("https://files.backend.example/smartconnection-2.0.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedDownloadIsTold() throws Exception {
        // Points the backend at a file that doesn't exist, so the download fails; the finally
        // block restores it for later tests.
        Backend.serverList = "stubs/missing.csv";
        try {
            loadingActivity activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
            await(() -> context.getString(R.string.download_error).contentEquals(activity.commentsText.getText()));
            // A failed download starts no screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Backend.serverList = "stubs/servers.csv";
        }
    }
}
