/*
 * Creates and upgrades the app's SQLite schema: five tables for messages, words, articles, cached
 * video lists and download records, plus one seeded article row. An upgrade drops all five tables
 * and runs onCreate again, so every stored row, downloads included, is lost on a version change.
 */
package com.dorletec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	

	public DatabaseHelper(Context context, String name, int version) {
		// A null factory makes SQLite use its default cursor.
		super(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	String createdatabase = "";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table msg(date int,title varchar(20),message varchar(2000))");
		db.execSQL("create table myword(id INTEGER primary key autoincrement,tag integer,word varchar(200),sound varchar(200),desc text)");
		db.execSQL("create table article(id INTEGER primary key autoincrement,title varchar(200),time varchar(200),content text)");
		db.execSQL("create table video(id INTEGER primary key autoincrement,name varchar(50),title varchar(100),img varchar(100),pubdate varchar(100),total_pv varchar(100),duration varchar(100),videoid varchar(100),username varchar(100),videoUrl varchar(100))");
		// insertDownFile does not write the status column, so rows added there keep a null status.
		db.execSQL("create table downfile(id INTEGER primary key autoincrement,name varchar(100), path varchar(100),videoid varchar(100),status INTEGER)");
		db.execSQL("insert into article(title,time,content) values('For You who love English','2014-8-15 tips:Long-time item click to delete','One hundred years ago,A working knowledge of English has become a requirement in a number of fields, occupations and professions such as medicine and computing; as a consequence, more than a billion people speak English to at least a basic level.Thus we must learn English,we can use cellphone to learn it anytime anywhere instead of spending much time on playing games.Best wishes for u')");
		System.out.println("重新建表ok");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping with if exists lets the upgrade run even when a table was never created.
		db.execSQL("drop table if exists msg");
		db.execSQL("drop table if exists article");
		db.execSQL("drop table if exists video");
		db.execSQL("drop table if exists downfile");
		db.execSQL("drop table if exists myword");
		onCreate(db);
	}
}
