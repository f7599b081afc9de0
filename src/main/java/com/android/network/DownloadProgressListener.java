package com.android.network;

public interface DownloadProgressListener {
	/**
	 * @param size the bytes downloaded so far
	 */
	void onDownloadSize(int size);
}
