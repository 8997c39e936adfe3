/*
 * Per-URL download callbacks, delivered by DownLoadProcess on the main thread.
 */
package com.zalvono.gerendai.download;

public interface DownloadListener {
    void downloadStart(String url);

    void onDownloadProgress(String url, int size, int all);

    void downloadFinished(String url, String path);

    void downloadFailed(String url, String error);

}
