/*
 * Reacts to loadingActivity's handler messages, choosing by arg1. The end-of-loading message
 * either goes straight to the next screen or first shows an update dialog. Both of that dialog's
 * buttons report back to onClick, which opens the update page only for the positive button. It
 * then starts LoginActivity or MainActivity and finishes the loading screen.
 */
package app.client.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;
import com.evvifen.smartconnection.loadingActivity;
import com.evvifen.smartconnection.view.MainActivity;

/** arg1 0: tells the message whose string id is arg2; 2: the import's progress; 3: ends the loading. */
public class LoadingHandlerCallback implements Handler.Callback, DialogInterface.OnClickListener {
    private final loadingActivity activity;

    public LoadingHandlerCallback(loadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other arg1 is ignored, yet the method still returns true.
        if (msg.arg1 == 0) {
            activity.commentsText.setText(msg.arg2);
        } else if (msg.arg1 == 2) {
            // Here arg2 is a count that is formatted into servers_read, not a string id.
            activity.commentsText.setText(activity.getString(R.string.servers_read, msg.arg2));
        } else if (msg.arg1 == 3) {
            if (SharedData.latestVersion == null) {
                // With no newer version, the dialog is skipped and the flow goes on as if Later
                // had been pressed; onClick never reads the null dialog.
                onClick(null, AlertDialog.BUTTON_NEGATIVE);
            } else {
                // Because the dialog is not cancelable, only one of its two buttons can close it.
                new AlertDialog.Builder(activity)
                        .setMessage(SharedData.updateMessage)
                        .setPositiveButton(R.string.update, this)
                        .setNegativeButton(R.string.later, this)
                        .setCancelable(false).show();
            }
        }
        return true;
    }

    /** Opens the update's page if asked, then the next screen. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // The update page opens first; the next screen is still started after it and this one
            // is finished.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SharedData.updateUrl)));
        }
        // BaseActivity.username is null until credentials have been set, and only then is
        // MainActivity chosen.
        activity.startActivity(new Intent(activity, BaseActivity.username == null ? LoginActivity.class : MainActivity.class));
        activity.finish();
    }
}
