/*
 * Stand-in for Fast Android Networking (no registry here serves it): the download that loadingActivity builds.
 * It downloads the URL through the given OkHttp client, with the headers, into dirPath/fileName, and reports
 * the progress and the end to the listeners on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.*;

import okhttp3.*;

public class ANRequest {
    private final DownloadBuilder builder;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        Request request = new Request.Builder().url(builder.url).headers(builder.headers.build()).build();
        builder.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainThread.post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body();
                     OutputStream out = new FileOutputStream(new File(builder.dirPath, builder.fileName))) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        long bytesDownloaded = done += n;
                        mainThread.post(() -> progressListener.onProgress(bytesDownloaded, body.contentLength()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainThread.post(listener::onDownloadComplete);
            }
        });
    }

    public static class DownloadBuilder {
        private final String url, dirPath, fileName;
        private final Headers.Builder headers = new Headers.Builder();
        private OkHttpClient client;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * This stub drops the tag; in the library, the tag lets AndroidNetworking.cancel(tag)
         * cancel the request.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * This stub ignores the priority, which the library uses to order requests in its
         * executor.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        /**
         * Without this call, client stays null in this stub, whereas the library falls back to its
         * own default OkHttpClient.
         */
        public DownloadBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public DownloadBuilder addHeaders(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
