package com.zalvono.gerendai.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url over a single HttpURLConnection into the app's external files folder. It runs
 * on the caller's thread.
 */
public class DownloadRequest {
	private final Context ctx;
	private String fileName;
	private String downloadUrl;
	private int fileSize;
	private DownloadProgressListener listener;

	public DownloadRequest(Context ctx) {
		this.ctx = ctx;
	}

	public String getSavePath() {
		// getExternalFilesDir gives null when shared storage is unavailable, so this needs it
		// mounted.
		return ctx.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Without a name the file is saved under the url's last path segment.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Checks that url answers 200 and keeps its content length. Every caller passes one thread,
	 * so the file comes down as one stream.
	 */
	public void UpdateFileDownloader(String url, int threadNum) throws Exception {
		downloadUrl = url;
		HttpURLConnection conn = connect();
		// This is -1 when the server sends no length or the length does not fit in an int.
		fileSize = conn.getContentLength();
		conn.disconnect();
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setDownloadListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getSaveFilePath() {
		String name = fileName != null ? fileName : Uri.parse(downloadUrl).getLastPathSegment();
		return new File(getSavePath(), name).getPath();
	}

	/**
	 * Each chunk is written before the listener hears the new count, so the file holds every byte
	 * counted so far.
	 */
	public void startDownload() throws Exception {
		// This opens a fresh request because the probe's connection is already closed, so the
		// server is asked twice.
		HttpURLConnection conn = connect();
		InputStream in = conn.getInputStream();
		// An existing file of the same name is overwritten from the start.
		OutputStream out = new FileOutputStream(getSaveFilePath());
		try {
			byte[] buffer = new byte[8192];
			int size = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				size += n;
				// setDownloadListener must be called first, since the listener is called without a
				// null check.
				listener.onDownloadSize(size);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection connect() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			// Any code but 200, including 206 or 204, ends the download with the code and url in
			// the message.
			throw new IOException("HTTP " + code + " for " + downloadUrl);
		}
		return conn;
	}
}
