/*
 * Handles the login answer. A body that trims to exactly "OK" (case matters) stores the typed
 * credentials both in BaseActivity's statics and in the activity's preferences. Any other body
 * shows the wrong_credentials toast. The statics must be set here before LoginQueueCallback
 * compares them with the fields.
 */
package app.client.core;

import android.widget.Toast;

import com.android.volley.Response;
import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

/** "OK" accepts the credentials, which are saved; any other answer refuses them. */
public class LoginResponseListener implements Response.Listener<String> {
    private final LoginActivity activity;
    private final String username, password;

    public LoginResponseListener(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(String response) {
        if ("OK".equals(response.trim())) {
            BaseActivity.username = username;
            BaseActivity.password = password;
            // apply writes to disk in the background; the statics above are already set, so
            // readers in this process see the new values at once.
            activity.preferences.edit().putString("username", username).putString("password", password).apply();
        } else {
            LoginActivity.showToast(activity, activity.getString(R.string.wrong_credentials), 0, Toast.LENGTH_LONG);
        }
    }
}
