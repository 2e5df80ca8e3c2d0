/*
 * Shows the trial_created message with icon 1 and fills the login fields with the saved
 * credentials.
 */
package app.client.core;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class TrialAccountCreatedAction extends TrialAction {

    public TrialAccountCreatedAction(LoginActivity.TrialLoginTask task) {
        super(task, R.string.trial_created, 1, true);
    }
}
