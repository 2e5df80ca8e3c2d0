/*
 * Runs a start-up screen that checks connectivity, downloads a server list file into the cache
 * directory and imports it into servers_table. onCreate loads the stored config, lets non-empty
 * preference values replace the username and password, then calls downloadServerData. That method
 * either shows a retry dialog or starts the download with listener objects from the core package,
 * and it creates the handler whose callback receives the status messages. importCsv reads the
 * downloaded file, replaces all server rows, reports each line, and copies update details from a
 * version line into SharedData. Its messages carry a code in arg1: 0 with an error string id in
 * arg2, 2 with the line count, and 3 when done.
 */
package com.evvifen.smartconnection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.client.core.BaseActivity;
import app.client.core.ConfigManager;
import app.client.core.CsvDownloadListener;
import app.client.core.CsvProgressListener;
import app.client.core.LoadingHandlerCallback;
import app.client.core.NetworkChecker;
import app.client.core.SharedData;
import app.client.core.config.UserConfig;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class loadingActivity extends BaseActivity {
    public NumberProgressBar progressBar;
    public TextView commentsText, pleaseWaitText;
    /**
     * Assigned only in the connected branch of downloadServerData. importCsv sends all of its
     * status through it.
     */
    public Handler handler;
    /**
     * The installed versionName, compared with the second field of the version line.
     */
    public String appVersion;
    public SharedPreferences preferences;
    public NetworkChecker networkChecker;
    public ConfigManager configHelper;
    public UserConfig userSettings;

    public int progress = 0;

    /**
     * Reads a file under the cache directory. If opening fails, an error message with code 0 and
     * csv_file_error is sent, parser stays null and nothing else runs.
     */
    public final void importCsv(final String path) {
        BufferedReader parser = null;
        try {
            parser = new BufferedReader(new FileReader(getCacheDir().getPath().concat("/").concat(path)));
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.arg1 = 0;
            msg.arg2 = R.string.csv_file_error;
            handler.sendMessage(msg);

        }
        if (parser != null) {
            try {

                String newLine = "";
                int counter = 0;

                // All existing server rows are deleted first through a separate writable handle,
                // which is closed before addServer is called. An empty file therefore leaves the
                // table empty.
                SQLiteDatabase db = database.getWritableDatabase();
                db.delete("servers_table", null, null);
                db.close();
                while ((newLine = parser.readLine()) != null) {
                    if (counter >= 2) {
                        //server line
                        database.addServer(newLine, 0);
                        // If several lines contain version_data, the last one wins.
                        if (newLine.contains("version_data")) {
                            versionLine = newLine;
                        }
                    }
                    counter++;
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.arg2 = counter;
                    handler.sendMessage(msg);

                }
                parser.close();
                // The version line must split into exactly five comma fields: index 1 is the
                // version, 2 the update URL, 3 the message and 4 the flag. For example,
                // "version_data,2.1,URL,Note,1" with appVersion "2.0" sets all four SharedData
                // values; an equal version leaves them untouched.
                versionParts = versionLine.split(",");
                if (versionParts.length == 5 && appVersion != null && versionParts[1] != null) {
                    if (!versionParts[1].equals(appVersion)) {
                        SharedData.latestVersion = versionParts[1];
                        SharedData.updateUrl = versionParts[2];
                        SharedData.updateMessage = versionParts[3];
                        SharedData.updateFlag = versionParts[4];
                    }


                }

                Message msg = new Message();
                msg.arg1 = 3;
                // The completion message (code 3) is delayed 200 ms behind the last progress
                // message.
                handler.sendMessageDelayed(msg, 200);

            } catch (Exception e) {
                // Any failure while reading, storing or splitting the version line sends code 0
                // with csv_file_error_parsing.
                e.printStackTrace();
                Message msg = new Message();
                msg.arg1 = 0;
                msg.arg2 = R.string.csv_file_error_parsing;
                handler.sendMessage(msg);
                // Somehow we got an exception while parsing the data.

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_activity);

        progressBar = findViewById(R.id.number_progress_bar);
        commentsText = findViewById(R.id.commentsText);
        pleaseWaitText = findViewById(R.id.please_wait);
        progressBar.setMax(100);
        //get settings
        configHelper = new ConfigManager(getApplicationContext());
        userSettings = configHelper.load();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //load user and password from shared preferences
        //will overwrite any already saved in config
        if (!"".equals(preferences.getString("username", ""))) {
            username = preferences.getString("username", null);
            userSettings.username = username;

        }
        if (!"".equals(preferences.getString("password", ""))) {
            password = preferences.getString("password", null);
            userSettings.password = password;

        }

        boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);
        // When the right-to-left flag is set, the same bundled font is applied to the two text
        // views.
        if (isRightToLeft) {
            Typeface persianFont = Typeface.createFromAsset(getAssets(), "fonts/Shabnam.ttf");
            pleaseWaitText.setTypeface(persianFont);
            commentsText.setTypeface(persianFont);
        }
        networkChecker = new NetworkChecker();
        downloadServerData();
    }


    public void downloadServerData() {
        // Without a connection, a dialog that cannot be cancelled offers Exit, which finishes the
        // activity, or Retry, which calls this method again. This repeats until the device is
        // connected or the user exits.
        if (!networkChecker.isConnected(getApplicationContext())) {

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.no_internet)
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadServerData();
                        }
                    })
                    .setCancelable(false).show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {


            //Download file from url:
            List<CipherSuite> cipherSuites = new ArrayList<CipherSuite>(ConnectionSpec.MODERN_TLS.cipherSuites());
            // The cipher list is the MODERN_TLS suites plus two ECDHE CBC suites. The client
            // accepts either this TLS spec or cleartext connections.
            cipherSuites.add(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA);
            cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA);
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            specBuilder.cipherSuites(cipherSuites.toArray(new CipherSuite[0]));
            ConnectionSpec spec = specBuilder.build();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT));
            OkHttpClient client = clientBuilder.build();

            try {
                String cacheFolder = getCacheDir().getPath();
                // The file is saved as "data" in the cache directory. Progress goes to
                // CsvProgressListener and completion to CsvDownloadListener, both given this
                // activity. Errors while building or starting the request are only printed.
                ANRequest.DownloadBuilder downloadBuilder = new ANRequest.DownloadBuilder("https://files.backend.example/", cacheFolder, "data");
                downloadBuilder.setTag("downloadCSV");
                downloadBuilder.setPriority(Priority.MEDIUM);
                downloadBuilder.setOkHttpClient(client);
                downloadBuilder.addHeaders("User-Agent", "VpnClient");
                ANRequest downloadFileRequest = downloadBuilder.build();
                downloadFileRequest.setDownloadProgressListener(new CsvProgressListener(this));
                downloadFileRequest.startDownload(new CsvDownloadListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LoadingHandlerCallback receives the messages that importCsv sends. The bar restarts
            // at 0 of the maximum of 100 set in onCreate.
            handler = new Handler(new LoadingHandlerCallback(this));
            progressBar.setProgress(0);
            try {
                // If the package lookup fails, appVersion stays null and importCsv skips the
                // update comparison.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
