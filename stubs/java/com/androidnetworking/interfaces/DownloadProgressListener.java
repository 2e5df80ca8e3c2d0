/* Stand-in for Fast Android Networking's download progress listener (see ANRequest). */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
