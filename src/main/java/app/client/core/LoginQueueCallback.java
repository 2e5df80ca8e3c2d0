package app.client.core;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evvifen.smartconnection.LoginActivity;

/** Once the login request is over: loads the details if the credentials were accepted. */
public class LoginQueueCallback implements RequestQueue.RequestFinishedListener<String> {
    private final LoginActivity activity;

    public LoginQueueCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(Request<String> request) {
        if (activity.hasSavedCredentials) {
            activity.progressBar.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    activity.loadAccountInfo();
                }
            }.start();
        }
    }
}
