/*
 * Passes the server-list download's outcome on to loadingActivity: success starts importCsv, and
 * failure posts a message to the activity's handler.
 */
package app.client.core;

import android.os.Message;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.evvifen.smartconnection.R;
import com.evvifen.smartconnection.loadingActivity;

/** Imports the downloaded list off the main thread, or tells of the failure. */
public class CsvDownloadListener implements DownloadListener {
    private final loadingActivity activity;

    public CsvDownloadListener(loadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete() {
        // importCsv runs on its own thread, so this callback returns at once.
        new Thread() {
            @Override
            public void run() {
                activity.importCsv("data");
            }
        }.start();
    }

    @Override
    public void onError(ANError error) {
        Message msg = new Message();
        // With arg1 0, LoadingHandlerCallback shows the string whose id is in arg2.
        msg.arg1 = 0;
        msg.arg2 = R.string.download_error;
        activity.handler.sendMessage(msg);
    }
}
