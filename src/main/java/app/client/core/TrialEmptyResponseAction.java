/*
 * Shows trial_empty_response with icon 0 and leaves the login fields as they are.
 */
package app.client.core;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class TrialEmptyResponseAction extends TrialAction {

    public TrialEmptyResponseAction(LoginActivity.TrialLoginTask task) {
        super(task, R.string.trial_empty_response, 0, false);
    }
}
