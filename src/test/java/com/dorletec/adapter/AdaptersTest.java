/*
 * Robolectric tests of the list adapters. They cover SeedListAdapter's rows and view reuse,
 * VideoListAdapter's rows and its picture loading from a local TestServer, and the add, replace
 * and clear operations of the package's ArrayAdapter. show lays a ListView out inside a real
 * activity so that getChildAt returns the rows the adapter built.
 */
package com.dorletec.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.TestServer;
import com.dorletec.model.SeedModel;
import com.dorletec.model.VideoModel;
import com.dorletec.tbshou.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private ListView show(android.widget.BaseAdapter adapter) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		list.setAdapter(adapter);
		// Runs the work posted so far, so the list has its adapter's data before layout.
		shadowOf(Looper.getMainLooper()).idle();
		// Measuring and laying out at 480 by 800 pixels makes the ListView create its visible
		// rows; without this, getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void seedRowsMaskListedWordsAndAreRecycled() {
		ArrayList<SeedModel> seeds = new ArrayList<SeedModel>(Arrays.asList(
				new SeedModel("成人电影合集", "2014-08-15"), new SeedModel("风景纪录片", "2014-08-16")));
		SeedListAdapter adapter = new SeedListAdapter(seeds, Robolectric.buildActivity(Activity.class).get());
		ListView list = show(adapter);
		// The listed word at the start of the first title is expected to be replaced by a single
		// asterisk. The second title contains no listed word and is shown as it is.
		assertEquals("*电影合集", text(list.getChildAt(0), R.id.item_title));
		assertEquals("2014-08-15", text(list.getChildAt(0), R.id.item_subtext));
		assertEquals("风景纪录片", text(list.getChildAt(1), R.id.item_title));
		View row = list.getChildAt(0);
		// Passing row 0 as convertView for position 1 must give back that same view, now filled
		// with the second seed's date.
		assertSame(row, adapter.getView(1, row, list));
		assertEquals("2014-08-16", text(row, R.id.item_subtext));
	}

	private VideoModel video(String title, String img) {
		VideoModel model = new VideoModel();
		model.title = title;
		// Tags each row with its title length, so "loaded" gets "2014-08-6".
		model.pubdate = "2014-08-" + title.length();
		model.img = img;
		return model;
	}

	@Test
	public void videoRowsLoadTheirPictures() throws Exception {
		TestServer server = new TestServer();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 5 by 3 PNG, so the loaded row can be recognised by a bitmap width of 5.
		Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String picture = server.serve("/a.png", png.toByteArray(), "image/png");
		ArrayList<VideoModel> videos = new ArrayList<VideoModel>(Arrays.asList(
				video("loaded", picture), video("failed", picture.replace("a.png", "none.png")), video("none", "")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = show(new VideoListAdapter(videos, activity, "one"));
		assertEquals("loaded", text(list.getChildAt(0), R.id.item_title));
		assertEquals("2014-08-6", text(list.getChildAt(0), R.id.item_subtext));
		ImageView loaded = (ImageView) list.getChildAt(0).findViewById(R.id.video_image);
		ImageView failed = (ImageView) list.getChildAt(1).findViewById(R.id.video_image);
		// Pictures load off the main thread. Each round sleeps 20 ms and then advances the main
		// looper 200 ms to deliver the results, for up to 250 rounds. The loop stops once the
		// failed row shows defaultvideo and the loaded row is 5 wide.
		for (int i = 0; i < 250 && (resId(failed) != R.drawable.defaultvideo || width(loaded) != 5); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(5, width(loaded));
		assertEquals(R.drawable.defaultvideo, resId(failed));
		// The empty url is expected to leave this view with no drawable at all.
		assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.video_image)).getDrawable());
		server.stop();
	}

	private int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	private int resId(ImageView view) {
		Drawable drawable = view.getDrawable();
		// 0 means there is no drawable yet, so the wait above keeps going.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void arrayAdapterChangesItsItems() {
		// Only the list operations are tested, so getView needs no body; the constructor's "a"
		// becomes the first item.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Robolectric.buildActivity(Activity.class).get(), "a") {
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		};
		adapter.add("b");
		adapter.addAll("c", "d");
		adapter.addAll(Arrays.asList("e"));
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), adapter.getAll());
		assertEquals("e", adapter.getItem(4));
		// Position 5 is past the end and is expected to give null rather than throw.
		assertNull(adapter.getItem(5));
		adapter.replace(new ArrayList<String>(Arrays.asList("x")));
		assertEquals(1, adapter.getCount());
		// A null list is expected to empty the adapter.
		adapter.replace(null);
		assertEquals(0, adapter.getCount());
		adapter.add("y");
		adapter.clear();
		assertTrue(adapter.getAll().isEmpty());
	}
}
