/*
 * Wraps the "msg_db" database in a singleton whose methods each open the database, run one insert,
 * delete or query, and close it again. Each getInstance call stores the new context and builds a
 * new DatabaseHelper at version 8, so the helper in use is the one from the latest call. Video
 * rows are grouped by a caller-chosen name. Downfile rows are keyed by media title, matching how
 * the download service removes them.
 */
package com.dorletec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletec.model.POMedia;
import com.dorletec.model.VideoModel;

import java.util.ArrayList;

public class DatabaseOper {

	private static DatabaseOper mInstance;
	private static DatabaseHelper dbHelper;
	private static Context mContext;

	/**
	 * The class-level lock keeps two first calls from both creating an instance; the instance
	 * methods lock on the instance instead.
	 */
	public static synchronized DatabaseOper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseOper();
		}
		mContext = context;
		dbHelper = new DatabaseHelper(mContext, "msg_db", 8);
		return mInstance;
	}

	public synchronized void insertMessage(int date, String title, String msg) {
		// Each method opens and closes the database per call, and the methods run one at a time,
		// so no connection is held between calls and no call closes the database under another.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("title", title);
		values.put("message", msg);
		db.insert("msg", null, values);
		db.close();
	}

	public synchronized void deleteAllVideo(String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every cached video row stored under this name; rows under other names are
		// untouched.
		db.delete("video", "name=?", new String[] { name });
		db.close();
	}

	public synchronized void insertVideoModel(VideoModel model, String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// videoUrl is not written here, so it stays null in the row.
		values.put("name", name);
		values.put("duration", model.duration);
		values.put("img", model.img);
		values.put("pubdate", model.pubdate);
		values.put("title", model.title);
		values.put("total_pv", model.total_pv);
		values.put("username", model.username);
		values.put("videoid", model.videoid);
		db.insert("video", null, values);
		db.close();
	}

	public synchronized ArrayList<VideoModel> getVideoList(String name) {
		ArrayList<VideoModel> list = new ArrayList<VideoModel>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Newest first, because ids autoincrement and the order is id desc.
		Cursor cursor = db.query("video", new String[] { "title", "img",
				"pubdate", "total_pv", "duration", "videoid", "username",
				"videoUrl" }, "name=?", new String[] { name }, null, null,
				"id desc");
		while (cursor.moveToNext()) {
			VideoModel model = new VideoModel();
			model.duration = cursor.getString(cursor.getColumnIndex("duration"));
			model.img = cursor.getString(cursor.getColumnIndex("img"));
			model.pubdate = cursor.getString(cursor.getColumnIndex("pubdate"));
			model.title = cursor.getString(cursor.getColumnIndex("title"));
			model.total_pv = cursor.getString(cursor.getColumnIndex("total_pv"));
			model.username = cursor.getString(cursor.getColumnIndex("username"));
			model.videoid = cursor.getString(cursor.getColumnIndex("videoid"));
			list.add(model);
		}
		cursor.close();
		db.close();
		return list;
	}

	public synchronized boolean isExistMyWord(String index) {
		boolean exists = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every row and compares in Java rather than filtering in SQL. The integer tag comes
		// back through getString as text, so tag 3 matches index "3" but not "03". The loop does
		// not stop at the first match.
		Cursor cursor = db.query("myword", new String[] { "tag" }, null, null,
				null, null, "id desc");
		while (cursor.moveToNext()) {
			if (index.equals(cursor.getString(cursor.getColumnIndex("tag")))) {
				exists = true;
			}
		}
		cursor.close();
		db.close();
		return exists;
	}

	public synchronized void insertDownFile(POMedia media) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("path", media.path);
		values.put("name", media.title);
		values.put("videoid", media.videoid);
		db.insert("downfile", null, values);
		db.close();
	}

	/**
	 * Deletes all downfile rows with this title, so duplicates inserted earlier are removed
	 * together.
	 */
	public synchronized void deleteDownFile(String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("downfile", "name=?", new String[] { name });
		db.close();
	}

	public synchronized ArrayList<POMedia> getDownFileList() {
		ArrayList<POMedia> downList = new ArrayList<POMedia>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// status is not read, so the returned media carry only path, title and videoid.
		Cursor cursor = db.query("downfile", new String[] { "path",
				"name", "videoid" }, null, null,
				null, null, "id desc");
		while (cursor.moveToNext()) {
			POMedia media = new POMedia();
			media.path = cursor.getString(cursor.getColumnIndex("path"));
			media.title = cursor.getString(cursor.getColumnIndex("name"));
			media.videoid = cursor.getString(cursor.getColumnIndex("videoid"));
			downList.add(media);
		}
		cursor.close();
		db.close();
		return downList;
	}
}
