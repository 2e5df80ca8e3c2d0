/*
 * Runs once the login request has finished, whatever its outcome. It compares the trimmed field
 * text with the credentials that LoginResponseListener saves only after an "OK" answer. On a match
 * it shows the progress bar and starts loadAccountInfo on a new thread.
 */
package app.client.core;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evvifen.smartconnection.LoginActivity;

/** Once the login request is over: loads the details if the typed credentials were accepted, and so saved. */
public class LoginQueueCallback implements RequestQueue.RequestFinishedListener<String> {
    private final LoginActivity activity;

    public LoginQueueCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(Request<String> request) {
        // Volley calls this after the response or error listener has run. The saved statics are
        // passed as the argument, so a null saved name gives false. Fields that equal credentials
        // saved earlier also pass.
        if (activity.usernameField.getText().toString().trim().equals(BaseActivity.username)
                && activity.passwordField.getText().toString().trim().equals(BaseActivity.password)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // The account details load on their own thread, while the main thread only shows the
            // bar.
            new Thread() {
                @Override
                public void run() {
                    activity.loadAccountInfo();
                }
            }.start();
        }
    }
}
