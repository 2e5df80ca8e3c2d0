/*
 * Provides a login screen that does one of three things: signs in with a typed username and
 * password, requests a trial account tied to a hash of device properties, or loads and shows the
 * account's status when credentials are already held in the inherited username and password
 * fields. onCreate binds the views. If a saved username and password are present, it starts a
 * background thread that calls loadAccountInfo, which fetches the details and then updates the
 * views on the UI thread. ButtonClick dispatches by view id. The login button sends a one-off
 * Volley GET whose listeners live in the core package. The trial button builds an encoded
 * parameter string in trialParams and then starts TrialLoginTask, which writes any credentials it
 * receives into the default shared preferences and the inherited fields.
 */
package com.evvifen.smartconnection;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.evvifen.smartconnection.view.MainActivity;

import app.client.core.AccountInfoLoader;
import app.client.core.BaseActivity;
import app.client.core.LoginErrorListener;
import app.client.core.LoginQueueCallback;
import app.client.core.LoginResponseListener;
import app.client.core.SessionInitializer;
import app.client.core.SharedData;
import app.client.core.TrialAccountCreatedAction;
import app.client.core.TrialAccountRestoredAction;
import app.client.core.TrialDeviceExistsAction;
import app.client.core.TrialEmptyResponseAction;
import app.client.core.TrialTryAgainAction;
import app.client.core.WebClient;
import app.client.core.b64c;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity {
    /**
     * Set in onCreate when a username is already present. It decides whether leaving the screen
     * just finishes the activity or opens MainActivity first.
     */
    public boolean hasSavedCredentials = false;
    public SharedPreferences preferences;
    /**
     * Holds "x=" followed by the encoded identifier string. ButtonClick writes it before starting
     * TrialLoginTask, whose doInBackground reads this field instead of taking task arguments.
     */
    public String trialParams;
    public Button loginButton, backButton, trialButton;
    public EditText usernameField, passwordField;
    public TextView accountDetailsText, accountLockedText, firstLoginText, expiryText, creditLeftText, multiLoginText;
    public LinearLayout accountDetailsLayout;
    public ProgressBar progressBar;

    /**
     * Dispatches on the clicked view's id: back, trial or login. The login button is wired here
     * through the listener set in onCreate.
     */
    public void ButtonClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.backBtn:
                // With saved credentials, onBackPressed only finishes the activity. Without them,
                // MainActivity is started first so the user lands there. The finish() below runs
                // in both cases.
                if (hasSavedCredentials) {
                    onBackPressed();
                } else {
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mainIntent);

                }
                finish();
                break;
            case R.id.trialBtn:
                // getActiveNetworkInfo returns null when no network is active. The dialog is then
                // shown and the method returns before the progress bar appears or any request is
                // built.
                if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage(R.string.no_internet)
                            .setPositiveButton(R.string.ok, null);
                    AlertDialog dialog = builder.show();
                    // The dialog's button exists only after show(), so the colour is applied to
                    // the dialog that builder.show() returns.
                    Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okBtn.setTextColor(Color.BLUE);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("identifier=");
                // Builds a nine-character device code: the literal "35" followed by seven digits,
                // each being the length of a Build string modulo 10. For example, a BOARD string
                // of length 12 contributes the digit 2.
                String devIdShort = "35" +
                        Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                        Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10;

                String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String serial = "serial";
                // If reading Build.SERIAL throws, the literal "serial" stays in place, so the
                // combined string is always built.
                try {
                    serial = Build.SERIAL;
                } catch (Exception e) {
                }
                String rgetBuildField = devIdShort + androidId + serial;

                String encodedMessage = "";
                try {
                    // The combined device code, Android ID and serial are hashed with MD5 and
                    // turned into an upper-case hex string.
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(rgetBuildField.getBytes(), 0, rgetBuildField.length());
                    byte[] mdbytes = digest.digest();

                    StringBuilder hexString = new StringBuilder();
                    for (byte mdbyte : mdbytes) {
                        // Masking with 255 turns the signed byte into 0..255. Values up to 15 get
                        // a leading zero so each byte yields exactly two hex digits; for example,
                        // byte 10 becomes "0a", then "0A" after upper-casing. The 16 digest bytes
                        // give 32 characters.
                        int md = (mdbyte & 255);
                        if (md <= 15) hexString.append("0");
                        hexString.append(Integer.toHexString(md));

                    }
                    encodedMessage = hexString.toString().toUpperCase();

                } catch (Exception ignored) {

                }
                // If the digest step threw, encodedMessage is still empty, so the identifier
                // parameter is sent without a value.
                stringBuilder.append(encodedMessage);
                // The plain string takes the form identifier=<hash>&model=Pi&device=<brand> -
                // <model> before the whole of it is passed through b64c.encode.
                stringBuilder.append("&model=Pi&device=");
                stringBuilder.append(Build.BRAND);
                stringBuilder.append(" - ");
                stringBuilder.append(Build.MODEL);

                String trialParams_getB64 = b64c.encode(stringBuilder.toString());

                trialParams = "x=" + trialParams_getB64;
                // trialParams must be assigned before execute(), because the task reads the field
                // on its background thread.
                new TrialLoginTask().execute();
                break;

            case R.id.loginBtn:


                // Both inputs are trimmed, and Uri.encode percent-escapes them so that characters
                // such as & or = in a password cannot split the query string.
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();

                /*checking the validity of the the username and password*/


                String url = "https://login.backend.example/IBSng/user/dialer/dialer_auth.php?normal_username=" + Uri.encode(username) + "&normal_password=" + Uri.encode(password);

                // A new RequestQueue with its own disk cache under the cache directory's volley
                // folder is built for every click, not shared across logins.
                BasicNetwork network = new BasicNetwork(new HurlStack());

                File cacheDir = new File(getCacheDir(), "volley");
                DiskBasedCache cache = new DiskBasedCache(cacheDir);
                RequestQueue mRequestQueue = new RequestQueue(cache, network);

                // stop any running dispatchers, then start new ones
                mRequestQueue.start();
                cache.initialize();

                // The response goes to LoginResponseListener along with the typed username and
                // password, and errors go to LoginErrorListener. Both receive this activity.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new LoginResponseListener(this, username, password), new LoginErrorListener(this));

                mRequestQueue.add(stringRequest);
                // LoginQueueCallback is notified when the request finishes, and the second
                // listener stops this per-click queue so its dispatcher threads end once the
                // single request is done.
                mRequestQueue.addRequestFinishedListener(new LoginQueueCallback(this));
                mRequestQueue.addRequestFinishedListener(request -> mRequestQueue.stop());


                break;
        }
    }

    /**
     * Called from the background thread started in onCreate, so SessionInitializer and
     * AccountInfoLoader.load run off the UI thread. The view updates are posted with runOnUiThread
     * and read the inherited fields accountLocked, lockReason, firstLogin, expirationDate,
     * multiLoginCount and creditLeft.
     */
    public void loadAccountInfo() {
        new SessionInitializer().init(this);
        final AccountInfoLoader accountInfo = new AccountInfoLoader();
        accountInfo.load();


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a status exactly equal to "SUCCESS" shows the details panel. Any other
                // status leads to the error dialog in the else branch.
                if (accountInfo.getStatus().equals("SUCCESS")) {
                    accountDetailsLayout.setVisibility(View.VISIBLE);
                    // A locked account shows only the lock message with its reason. The login,
                    // expiry and credit texts are left as they were.
                    if (accountLocked) {

                        accountLockedText.setVisibility(View.VISIBLE);
                        accountLockedText.setTextColor(Color.YELLOW);
                        accountLockedText.setTextSize(16);
                        accountLockedText.setText("Sorry, your account is locked by the admin, reason: " + lockReason);

                    } else {
                        accountLockedText.setVisibility(View.INVISIBLE);
                        // A null firstLogin is taken as an account that has never been used. The
                        // detail texts are cleared and only the not-yet-used message is shown.
                        if (firstLogin != null) {

                            firstLoginText.setText(getString(R.string.first_login_text) + firstLogin);
                            expiryText.setText(getString(R.string.exp_date_text) + expirationDate);
                            multiLoginText.setText(getString(R.string.multi_login_text, multiLoginCount));
                            // creditLeft may be a decimal string. Parsing it as a double and
                            // casting to long truncates toward zero, so "3600.9" becomes "3600"
                            // and "-0.5" becomes "0", which then counts as not expired.
                            creditLeft = String.valueOf((long) Double.parseDouble(creditLeft));
                            // Negative credit is shown in yellow as expired, and a toast with the
                            // sad icon (type 0) follows one second later.
                            if (Long.parseLong(creditLeft) < 0) {
                                creditLeftText.setTextColor(Color.YELLOW);
                                creditLeftText.setText(getString(R.string.credit_left_text) + getString(R.string.acc_expired_desc));
                                // This Handler is created inside the UI-thread runnable, so it is
                                // bound to the main looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(LoginActivity.this, getString(R.string.acc_expired_desc), 0, Toast.LENGTH_LONG);
                                    }
                                }, 1000);
                            } else {
                                // Non-negative credit is rendered as days, hours and minutes by
                                // formatRemainingTime.
                                creditLeftText.setText(getString(R.string.credit_left_text) + formatRemainingTime(Long.parseLong(creditLeft)));

                                SharedPreferences.Editor editor = preferences.edit();
                                // Records when the account was validated and how many days remain.
                                // rem_Days comes from SharedData.remainingSeconds, not creditLeft:
                                // it is parsed as a double, cut to int seconds, then converted to
                                // whole days. For example, 200000 seconds gives 2.
                                editor.putLong("validation_Date", System.currentTimeMillis());
                                editor.putInt("rem_Days", (int) TimeUnit.SECONDS.toDays((int) Double.parseDouble(SharedData.remainingSeconds)));
                                editor.apply();
                            }

                        } else {
                            firstLoginText.setText("");
                            creditLeftText.setText("");
                            multiLoginText.setText("");
                            expiryText.setText(getString(R.string.acc_still_not_used));
                        }
                    }
                } else {
                    // Any exception while building or showing the dialog is printed instead of
                    // escaping the runnable.
                    try {
                        System.out.println("Couldn't load info.....");
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
                                .setMessage(R.string.unknown_error_NET)
                                .setPositiveButton(R.string.ok, null);
                        AlertDialog dialog = builder.show();
                        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okBtn.setTextColor(Color.BLUE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The progress bar is hidden after every branch has updated the views.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Without saved credentials, leaving this screen opens MainActivity. With them, the
        // activity only finishes.
        if (!hasSavedCredentials) {
            Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(mainIntent);
        }

        finish();
    }

    /**
     * Splits seconds into whole days, leftover hours and leftover minutes, and drops the remaining
     * seconds. For example, 93784 gives 1 day, then 26 minus 24 = 2 hours, then 1563 minus 1440
     * minus 120 = 3 minutes.
     */
    public final String formatRemainingTime(long seconds) {
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(days);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.DAYS.toMinutes(days) -
                TimeUnit.HOURS.toMinutes(hours);

        return getString(R.string.acc_expiring_days, days, hours, minutes);

    }

    /**
     * Shows a centred toast with an icon inserted before its text. Type 0 uses the sad icon and
     * type 1 the checkmark; any other type adds an empty ImageView.
     */
    public static void showToast(LoginActivity context, String message, int type, int dur) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, dur);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout layout = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(context.getApplicationContext());


        if (type == 0) {
            imageView.setImageResource(R.drawable.ic_sad_icon);
        }
        if (type == 1) {
            imageView.setImageResource(R.drawable.checkmark_icon);
        }

        // Index 0 places the icon ahead of the toast's existing message view.
        layout.addView(imageView, 0);
        toast.show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_layout);
        this.loginButton = findViewById(R.id.loginBtn);
        this.backButton = findViewById(R.id.backBtn);
        this.accountLockedText = findViewById(R.id.acc_locked_details);
        this.firstLoginText = findViewById(R.id.firstLoginST);
        this.expiryText = findViewById(R.id.expDateST);
        this.creditLeftText = findViewById(R.id.creditLeftST);
        this.multiLoginText = findViewById(R.id.multi_login_st);
        this.trialButton = findViewById(R.id.trialBtn);
        this.usernameField = findViewById(R.id.login_user);
        this.passwordField = findViewById(R.id.login_password);
        this.accountDetailsText = findViewById(R.id.acc_details_tv);
        this.accountDetailsLayout = findViewById(R.id.acc_details);
        this.progressBar = findViewById(R.id.pBar);

        // Creates an InterstitialAd instance for this activity with id "0".
        InterstitialAd interstitialAd = new InterstitialAd(this, "0");

        // The default shared preferences are where loadAccountInfo and TrialLoginTask save their
        // values.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //layout direction check
        boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);
        // When the right-to-left resource flag is set, a bundled font asset is applied to the
        // listed buttons and texts. The trial button and the two input fields keep the default
        // font.
        if (isRightToLeft) {
            Typeface persianFont = Typeface.createFromAsset(getAssets(), "fonts/Shabnam.ttf");
            loginButton.setTypeface(persianFont);
            backButton.setTypeface(persianFont);
            firstLoginText.setTypeface(persianFont);
            accountDetailsText.setTypeface(persianFont);
            creditLeftText.setTypeface(persianFont);
            multiLoginText.setTypeface(persianFont);
            expiryText.setTypeface(persianFont);
            accountLockedText.setTypeface(persianFont);
        }

        // The inherited username and password prefill the inputs. A non-null username marks saved
        // credentials, and a null password shows the trial button and hides the account details.
        usernameField.setText(username);
        passwordField.setText(password);
        if (username != null) {
            hasSavedCredentials = true;
        }
        if (password == null) {
            trialButton.setVisibility(View.VISIBLE);
            accountDetailsLayout.setVisibility(View.GONE);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonClick(view);
            }
        });


        // The account load runs on a new thread so the network work in loadAccountInfo stays off
        // the UI thread. Looper.prepare gives this thread a looper of its own.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                // Account info is loaded only when a username exists and both username and
                // password are non-empty.
                if (username != null && username.length() > 0 & password.length() > 0) {
                    runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                    Log.e("0", "lll");
                    loadAccountInfo();
                }

                // Quitting is requested before loop() is entered, so loop() returns once no
                // messages are due and the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();

    }

    /**
     * Sends trialParams to the signup endpoint through WebClient on a background thread and
     * interprets the decoded reply. UI reactions are Action runnables posted with runOnUiThread,
     * and onPostExecute hides the progress bar.
     */
    public class TrialLoginTask extends AsyncTask<Void, Void, Void> {
        /**
         * Exposes the enclosing activity as a field of the task. The Action objects below are
         * given the task itself.
         */
        public final LoginActivity activity = LoginActivity.this;

        @Override
        public Void doInBackground(Void... voids) {

            try {
                WebClient webClient = new WebClient();
                String ServerString = webClient.request("https://signup.backend.example/", trialParams);
                // A reply of the literal string "null" posts the empty-response action. The reply
                // is still decoded afterwards.
                if (ServerString.equals("null")) runOnUiThread(new TrialEmptyResponseAction(this));
                String decodedData2 = b64c.decode(ServerString);
                Log.e("BODY", ": " + decodedData2.length());

                // Decoded replies of five characters or fewer produce no action at all.
                if (decodedData2.length() > 5) {
                    // A device_exists reply is split on ";" and its second part on ":". For
                    // example, "device_exists;u1:p1" gives username u1 and password p1. The reply
                    // is then replaced with "device_exists." so the switch below also posts
                    // TrialDeviceExistsAction. If a part is missing, the exception is logged and
                    // the reply is left unchanged.
                    if (decodedData2.contains("device_exists")) {
                        try {
                            username = decodedData2.split(";")[1].split(":")[0];
                            password = decodedData2.split(";")[1].split(":")[1];
                            decodedData2 = "device_exists.";
                            Log.e("user/pass", username + ":****");
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("username", username);
                            editor.putString("password", password);
                            editor.apply();
                            runOnUiThread(new TrialAccountRestoredAction(this));
                        } catch (Exception e) {
                            Log.e("Trial_Acc_Err", e.toString());
                        }

                    }
                    if (decodedData2.length() > 5) {
                        // The exact strings "device_exists." and "try_again" select their actions.
                        // Any other reply creates an account only if it contains "trial_:".
                        switch (decodedData2) {
                            case "device_exists.":
                                runOnUiThread(new TrialDeviceExistsAction(this));
                                break;
                            case "try_again":
                                runOnUiThread(new TrialTryAgainAction(this));
                                break;
                            default:
                                if (decodedData2.contains("trial_:")) {
                                    //we got our service
                                    try {
                                        // Fields 1 and 2 after splitting on ":" become the
                                        // credentials, so "trial_:u1:p1" gives u1 and p1. If a
                                        // field is missing, the exception is caught and nothing is
                                        // stored.
                                        username = decodedData2.split(":")[1];
                                        password = decodedData2.split(":")[2];
                                        // Saved under the "username" and "password" keys, which
                                        // loadingActivity reads from the default preferences at
                                        // start-up.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("username", username);
                                        editor.putString("password", password);
                                        editor.apply();
                                        runOnUiThread(new TrialAccountCreatedAction(this));

                                    } catch (Exception e) {
                                        Log.e("Trial_Acc_Err", e.toString());
                                    }
                                }
                                break;
                        }
                    }

                }


            } catch (IOException e) {
                // Request and parsing failures are only printed. doInBackground still returns
                // null, so onPostExecute runs anyway.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the UI thread and hides the progress bar whatever the outcome was.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(aVoid);
        }
    }


}
