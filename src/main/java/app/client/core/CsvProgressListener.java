/*
 * Moves loadingActivity's progress bar to the download's percentage.
 */
package app.client.core;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.evvifen.smartconnection.loadingActivity;

/** The bar follows the download. */
public class CsvProgressListener implements DownloadProgressListener {
    private final loadingActivity activity;

    public CsvProgressListener(loadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // OkHttp reports an unknown length as -1, so a total of zero or less is skipped, which
        // also avoids dividing by zero; 512 of 2048 bytes gives 25.
        if (totalBytes > 0) {
            activity.progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
