/*
 * Shows trial_try_again with icon 0 and leaves the login fields as they are.
 */
package app.client.core;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class TrialTryAgainAction extends TrialAction {

    public TrialTryAgainAction(LoginActivity.TrialLoginTask task) {
        super(task, R.string.trial_try_again, 0, false);
    }
}
