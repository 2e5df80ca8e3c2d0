/*
 * Whenever the login request fails, shows the unknown_error_NET toast with icon 0 for a long
 * duration; the VolleyError's details are not used.
 */
package app.client.core;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class LoginErrorListener implements Response.ErrorListener {
    private final LoginActivity activity;

    public LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoginActivity.showToast(activity, activity.getString(R.string.unknown_error_NET), 0, Toast.LENGTH_LONG);
    }
}
