/*
 * Shows the trial_restored message with icon 1 and fills the login fields with the saved
 * credentials.
 */
package app.client.core;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class TrialAccountRestoredAction extends TrialAction {

    public TrialAccountRestoredAction(LoginActivity.TrialLoginTask task) {
        super(task, R.string.trial_restored, 1, true);
    }
}
