/*
 * Robolectric tests of the app's SQLite storage through DatabaseOper and DatabaseHelper, of
 * ReadData's asset reading, and of a feedback request object. count opens its own DatabaseHelper
 * on "msg_db" at version 8 and counts a table's rows directly.
 */
package com.dorletec.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletec.model.POMedia;
import com.dorletec.model.VideoModel;
import com.umeng.fb.a.c;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private int count(String table) {
		// Stays at version 8 because, as the second test shows, opening at version 9 empties the
		// tables.
		SQLiteDatabase db = new DatabaseHelper(context, "msg_db", 8).getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	private VideoModel video(String title) {
		VideoModel model = new VideoModel();
		model.title = title;
		return model;
	}

	private POMedia media(String title) {
		POMedia media = new POMedia();
		media.title = title;
		media.path = "/videos/" + title;
		return media;
	}

	@Test
	public void storesVideosDownloadsMessagesAndWords() {
		DatabaseOper oper = DatabaseOper.getInstance(context);
		// The article table is expected to hold one row right after creation.
		assertEquals(1, count("article"));

		oper.insertVideoModel(video("a1"), "hot");
		oper.insertVideoModel(video("b1"), "new");
		oper.insertVideoModel(video("a2"), "hot");
		ArrayList<VideoModel> hot = oper.getVideoList("hot");
		assertEquals(2, hot.size());
		// Rows come back newest first and only for the type asked for, so "hot" gives a2 then a1
		// while b1 stays under "new".
		assertEquals("a2", hot.get(0).title);
		oper.deleteAllVideo("hot");
		assertTrue(oper.getVideoList("hot").isEmpty());
		assertEquals("b1", oper.getVideoList("new").get(0).title);

		oper.insertDownFile(media("x"));
		oper.insertDownFile(media("y"));
		// Download rows also come back newest first, and deleteDownFile removes a row by its
		// title.
		assertEquals("/videos/y", oper.getDownFileList().get(0).path);
		oper.deleteDownFile("y");
		assertEquals(1, oper.getDownFileList().size());
		assertEquals("x", oper.getDownFileList().get(0).title);

		oper.insertMessage(20140815, "title", "body");
		assertEquals(1, count("msg"));

		SQLiteDatabase db = new DatabaseHelper(context, "msg_db", 8).getWritableDatabase();
		ContentValues word = new ContentValues();
		// tag is stored as the integer 5, yet isExistMyWord is asked with the string "5".
		word.put("tag", 5);
		db.insert("myword", null, word);
		db.close();
		assertTrue(oper.isExistMyWord("5"));
		assertFalse(oper.isExistMyWord("6"));
	}

	@Test
	public void versionBumpWipesTheTables() {
		DatabaseOper.getInstance(context).insertMessage(1, "t", "m");
		// Opening at version 9 is expected to drop the stored rows, so the message inserted at
		// version 8 is gone.
		new DatabaseHelper(context, "msg_db", 9).getWritableDatabase().close();
		SQLiteDatabase db = new DatabaseHelper(context, "msg_db", 9).getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from msg", null);
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		db.close();
	}

	@Test
	public void readsAssetsInTheirEncoding() {
		assertEquals("种子搜索", ReadData.read("gbk.txt", context, "GBK"));
		// A missing asset is expected to give "" rather than throw.
		assertEquals("", ReadData.read("missing.txt", context, "GBK"));
	}

	@Test
	public void feedbackRequestGivesBodyAndUrl() throws Exception {
		JSONObject body = new JSONObject().put("content", "hi");
		// Only the three accessors are checked against the constructor's arguments; with no body
		// given, a() is expected to be null.
		c request = new c("key", body, "http://feedback/post");
		assertEquals(body, request.a());
		assertEquals("http://feedback/post", request.b());
		assertEquals("http://feedback/post", request.c());
		assertNull(new c("http://feedback/get").a());
	}
}
