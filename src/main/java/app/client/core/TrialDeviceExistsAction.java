/*
 * Shows trial_device_exists with icon 0 and leaves the login fields as they are.
 */
package app.client.core;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;

public class TrialDeviceExistsAction extends TrialAction {

    public TrialDeviceExistsAction(LoginActivity.TrialLoginTask task) {
        super(task, R.string.trial_device_exists, 0, false);
    }
}
