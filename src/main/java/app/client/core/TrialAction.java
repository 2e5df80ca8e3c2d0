/*
 * A Runnable shared by the trial answers. Each subclass fixes a message id, an icon and whether to
 * fill the fields. run copies BaseActivity's credentials into the login fields when asked, then
 * shows a long toast.
 */
package app.client.core;

import android.widget.Toast;

import com.evvifen.smartconnection.LoginActivity;

/** Tells a trial answer's outcome; an account's fills the login fields. */
class TrialAction implements Runnable {
    private final LoginActivity activity;
    private final int message, icon;
    private final boolean fillFields;

    TrialAction(LoginActivity.TrialLoginTask task, int message, int icon, boolean fillFields) {
        // Only the task's activity is kept.
        this.activity = task.activity;
        this.message = message;
        this.icon = icon;
        this.fillFields = fillFields;
    }

    @Override
    public void run() {
        if (fillFields) {
            // The statics are read when run is called, not when the action is built, so they must
            // be set first. These calls touch views, so run belongs on the main thread.
            activity.usernameField.setText(BaseActivity.username);
            activity.passwordField.setText(BaseActivity.password);
        }
        LoginActivity.showToast(activity, activity.getString(message), icon, Toast.LENGTH_LONG);
    }
}
