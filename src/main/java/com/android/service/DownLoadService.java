/*
 * Runs video downloads in the background, one thread per media title. A start intent carrying a
 * "POMedia" extra, or a bound client, hands a media item to addQueue, which records it in the
 * static queue and starts a DownloadTask. Each task reads its media back from the queue by title
 * and updates its size and progress as bytes arrive. When progress reaches 10, the task removes
 * the media from the queue and deletes its downfile row. Both maps are static, so every caller in
 * the process shares them.
 */
package com.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.network.DownloadProgressListener;
import com.android.network.FileDownloader;
import com.dorletec.database.DatabaseOper;
import com.dorletec.model.POMedia;
import com.dorletec.utils.UserData;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadService extends Service {
	
	/**
	 * Keyed by media title; holds the media objects whose size and progress fields the running
	 * task updates.
	 */
	public static ConcurrentHashMap<String,POMedia> downLoadQueue=new ConcurrentHashMap<String,POMedia>();/*title,media*/
	/**
	 * Keyed by the same title as the queue, so at most one task per title is kept here.
	 */
	public static ConcurrentHashMap<String, DownloadTask> downLoadTaskMap=new ConcurrentHashMap<String, DownLoadService.DownloadTask>();
	
	private Binder serviceBinder=new DownLoadServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
		}
		
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service; then nothing is queued.
		if(intent!=null){
			if(intent.getSerializableExtra("POMedia")==null)
				return super.onStartCommand(intent, flags, startId);
				
				POMedia media = (POMedia) intent.getSerializableExtra("POMedia");
				addQueue(media);
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	public class DownLoadServiceBinder extends Binder{
		/**
		 * Bound clients in the same process use this to call addQueue and getQueueList directly.
		 */
		public DownLoadService getService(){
			return DownLoadService.this;
		}
	}
	
	/**
	 * Only the first media queued under a title is kept. A call for a title whose task is still
	 * running does nothing; otherwise it builds and starts a new task and replaces the task stored
	 * for that title.
	 */
	public synchronized void addQueue(POMedia media){
		DownloadTask running=downLoadTaskMap.get(media.title);
		if (running!=null&&running.thread.isAlive()) {
			return;
		}
		if (downLoadQueue.get(media.title)==null) {
			downLoadQueue.put(media.title, media);
		}
		DownloadTask task=new DownloadTask(media.url,media.title,new File(UserData.VIDEO_PATH),media.videoid);
		downLoadTaskMap.put(media.title, task);
		task.thread=new Thread(task);
		task.thread.start();
	}
	public ConcurrentHashMap<String,POMedia> getQueueList(){
		return downLoadQueue;
	}
	public class DownloadTask implements Runnable{
		String url;
		File savedir;
		String name;
		String vid;
		FileDownloader loader;
		/**
		 * Set by addQueue before the thread starts; addQueue checks isAlive to decide whether a
		 * second request for the same title is ignored.
		 */
		Thread thread;
		public DownloadTask(String url, String name,File savedir,String vid) {
			this.url = url;
			this.name = name;
			this.savedir = savedir;
			this.vid=vid;
		}
		/**
		 * loader is assigned only when run begins, so it is null until the thread has started.
		 */
		public void stopDownLoad(){
			loader.stopDownloading();
		}
		@Override
		public void run() {
			loader = new FileDownloader(DownLoadService.this,url, name,vid, savedir, 3);
			// The media is still queued under this name: no other task for it runs.
			final POMedia media=downLoadQueue.get(name);
			media.file_size=loader.getFileSize();
			try {
				loader.download(new DownloadProgressListener() {
					public void onDownloadSize(int size) {
						final POMedia media=downLoadQueue.get(name);
						media.temp_file_size=size;
						// Progress in tenths, and the long multiply keeps size*10 from overflowing
						// int. With file_size 1,000,000 and size 450,000, status is 4,500,000 /
						// 1,000,000 = 4. It reaches 10 only when size equals file_size.
						media.status=(int) (media.temp_file_size*10L/media.file_size);
						Message msg = new Message();
						// On completion the message keeps the default what of 0; in-progress
						// updates are sent as what 1.
						if (media.status==10) {
							downLoadQueue.remove(name);
							DatabaseOper.getInstance(DownLoadService.this).deleteDownFile(name);
						}else {
							msg.what = 1;
						}
						msg.getData().putInt("size", size);
						mHandler.sendMessage(msg);
					}
				});
	        	} catch (Exception e) {
	        		// Any failure takes the media out of the queue and is posted as what -1.
	        		downLoadQueue.remove(name);
	        		mHandler.obtainMessage(-1).sendToTarget();
	        	}
		}
	}
}
