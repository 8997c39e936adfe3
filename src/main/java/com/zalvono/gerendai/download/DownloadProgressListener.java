package com.zalvono.gerendai.download;

/**
 * Told the running byte count of a download as its data arrives.
 */
public interface DownloadProgressListener {
	/**
	 * size is the running total so far, not the length of the last chunk.
	 */
	void onDownloadSize(int size);
}
