package com.android.network;

import android.content.Context;

import com.dorletec.database.DatabaseOper;
import com.dorletec.model.POMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one file over HTTP in threadNum parts, each fetched with a Range request and written
 * at its offset of the saved file.
 */
public class FileDownloader {
	private final String url;
	private final File saveFile;
	private final int threadNum;
	private int fileSize;
	private final AtomicInteger downloaded = new AtomicInteger();
	private volatile boolean exit;
	private volatile Exception error;

	/**
	 * Reads the file's length from the server and records the download as a downfile row named
	 * name. Doesn't throw: when the length can't be read it stays 0 and download() throws.
	 */
	public FileDownloader(Context context, String url, String name, String vid, File saveDir, int threadNum) {
		this.url = url;
		this.threadNum = threadNum;
		saveDir.mkdirs();
		saveFile = new File(saveDir, name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			fileSize = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		POMedia media = new POMedia();
		media.path = saveFile.getPath();
		media.title = name;
		media.videoid = vid;
		DatabaseOper.getInstance(context).insertDownFile(media);
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Gives the listener the running total while the parts download, and the full size once at
	 * the end. Returns the bytes downloaded, short of the size when stopDownloading was called.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		if (fileSize <= 0) {
			throw new IOException("Can't read the size of " + url);
		}
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(fileSize);
		file.close();
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread() {
				public void run() {
					try {
						downloadPart(start, end);
					} catch (Exception e) {
						error = e;
					}
				}
			};
			threads[i].start();
		}
		for (Thread thread : threads) {
			while (thread.isAlive()) {
				thread.join(200);
				int size = downloaded.get();
				if (size < fileSize) {
					listener.onDownloadSize(size);
				}
			}
		}
		if (error != null) {
			throw error;
		}
		if (downloaded.get() == fileSize) {
			listener.onDownloadSize(fileSize);
		}
		return downloaded.get();
	}

	private void downloadPart(int start, int end) throws IOException {
		if (start > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			file.seek(start);
			byte[] buffer = new byte[8192];
			int length;
			while (!exit && (length = in.read(buffer)) != -1) {
				file.write(buffer, 0, length);
				downloaded.addAndGet(length);
			}
		} finally {
			file.close();
			in.close();
			conn.disconnect();
		}
	}

	public void stopDownloading() {
		exit = true;
	}
}
