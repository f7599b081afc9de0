/*
 * Robolectric tests of DownLoadService against a local TestServer that serves a 40,967-byte random
 * video (40 * 1024 + 7). Each test queues a POMedia in one of three ways: through the service's
 * start intent, through addQueue, or through its binder. It then polls the static downLoadTaskMap
 * and downLoadQueue and DatabaseOper's downfile rows until the task settles. Finally it checks the
 * saved file, the server's Range count, the handler's messages or the entry's progress. Each test
 * gets a new server, so rangeRequests starts at zero.
 */
package com.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorletec.TestServer;
import com.dorletec.database.DatabaseOper;
import com.dorletec.model.POMedia;
import com.dorletec.utils.UserData;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
	private TestServer server;
	/**
	 * The 7 extra bytes make the split uneven. For three parts the block is (40967 + 2) / 3 =
	 * 13656, so the parts are 0-13655, 13656-27311 and 27312-40966.
	 */
	private byte[] video = new byte[40 * 1024 + 7];

	@Before
	public void serve() throws Exception {
		// Seed 1 gives the same bytes on every run.
		new Random(1).nextBytes(video);
		server = new TestServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private POMedia media(String title, String url) {
		POMedia media = new POMedia();
		media.title = title;
		media.url = url;
		media.videoid = "v-" + title;
		return media;
	}

	private boolean listed(DownLoadService service, String title) {
		for (POMedia row : DatabaseOper.getInstance(service).getDownFileList()) {
			if (row.title.equals(title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 seconds, until the task for title has a loader, and
	 * returns the task even when the wait runs out.
	 */
	private DownLoadService.DownloadTask runningTask(String title) throws InterruptedException {
		for (int i = 0; i < 250 && DownLoadService.downLoadTaskMap.get(title).loader == null; i++) {
			Thread.sleep(20);
		}
		return DownLoadService.downLoadTaskMap.get(title);
	}

	/**
	 * Waits at most about 5 seconds until title has left downLoadQueue and its downfile row is
	 * gone; a test that expects the entry to stay queued waits out the whole limit.
	 */
	private void awaitDone(DownLoadService service, String title) throws InterruptedException {
		for (int i = 0; i < 250 && (DownLoadService.downLoadQueue.containsKey(title) || listed(service, title)); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void downloadsStartedAndBoundMediaInThreeParts() throws Exception {
		// At 50 ms per KB, each 13,656-byte part takes 14 chunks, about 0.7 seconds, so the
		// repeated addQueue below lands while the first download is still running.
		server.delayPerKb = 50;
		String url = server.serve("/video.mp4", video, "video/mp4");
		Intent intent = new Intent().putExtra("POMedia", media("first", url));
		DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
		runningTask("first");
		service.addQueue(media("first", url));
		assertTrue(listed(service, "first"));
		awaitDone(service, "first");
		assertArrayEquals(video, Files.readAllBytes(new File(UserData.VIDEO_PATH, "first").toPath()));
		// The HEAD request that reads the size carries no Range header, so only the three part
		// requests are counted. A count of three also shows that the repeated addQueue of "first"
		// fetched nothing again.
		assertEquals(3, server.rangeRequests.get());
		assertFalse(DownLoadService.downLoadQueue.containsKey("first"));
		assertFalse(listed(service, "first"));

		// This second service is reached only through onBind. awaitDone still reads the database
		// through the first service, so the two must share the queue and the downfile table.
		ServiceController<DownLoadService> bound = Robolectric.buildService(DownLoadService.class).create();
		DownLoadService.DownLoadServiceBinder binder = (DownLoadService.DownLoadServiceBinder) bound.get().onBind(new Intent());
		binder.getService().addQueue(media("second", url));
		assertTrue(binder.getService().getQueueList().containsKey("second"));
		awaitDone(service, "second");
		assertArrayEquals(video, Files.readAllBytes(new File(UserData.VIDEO_PATH, "second").toPath()));
		assertFalse(listed(service, "second"));
	}

	@Test
	public void unreachableUrlPostsFailureAndLeavesTheQueue() throws Exception {
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		service.addQueue(media("broken", "http://127.0.0.1:1/video.mp4"));
		for (int i = 0; i < 250 && !service.mHandler.hasMessages(-1); i++) {
			Thread.sleep(20);
		}
		assertTrue(service.mHandler.hasMessages(-1));
		assertFalse(DownLoadService.downLoadQueue.containsKey("broken"));
	}

	@Test
	public void stopDownLoadStopsASlowDownload() throws Exception {
		// At 100 ms per KB each part takes about 1.4 seconds, so stopping 300 ms in leaves all
		// three parts unfinished.
		server.delayPerKb = 100;
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		service.addQueue(media("slow", server.serve("/slow.mp4", video, "video/mp4")));
		DownLoadService.DownloadTask task = runningTask("slow");
		Thread.sleep(300);
		task.stopDownLoad();
		awaitDone(service, "slow");
		// The entry is read back from downLoadQueue, so the stopped download must stay queued,
		// with status (in tenths) below 10 and fewer bytes than the video.
		POMedia media = DownLoadService.downLoadQueue.get("slow");
		assertTrue(media.status < 10);
		assertTrue(media.temp_file_size < video.length);
	}
}
