/*
 * Robolectric tests of SeedDetailActivity against a page served by TestServer. Each test opens the
 * activity with title, detail and url extras and waits for its loading dialog to close. It then
 * checks one of: the labels, the crouton shown on failure, the status bar when
 * ro.miui.ui.version.name is "V6", the btn_xunlei button's intents and rating prompt, or copying
 * the link.
 */
package com.dorletec.tbshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.TestServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeedDetailActivityTest {
	/**
	 * The page puts this text in a textarea with id magnetLink, and the activity is expected to
	 * show it and use it as the link.
	 */
	private static final String LINK = "magnet:?xt=urn:btih:0123456789abcdef";
	private TestServer server;

	@Before
	public void startServer() throws Exception {
		server = new TestServer();
	}

	@After
	public void stopServer() {
		// Cancelling pending croutons keeps one test's message from showing up in the next test.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	private SeedDetailActivity open(String url) throws Exception {
		Intent intent = new Intent().putExtra("title", "种子").putExtra("detail", "1.2GB").putExtra("url", url);
		SeedDetailActivity activity = Robolectric.buildActivity(SeedDetailActivity.class, intent).setup().get();
		// The page loads off the main thread. Each round sleeps 50 ms and runs the main looper so
		// that the result and the dialog's dismissal are delivered, for at most about 5 seconds.
		for (int i = 0; i < 100 && activity.loadActivity.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.loadActivity.isShowing());
		return activity;
	}

	private SeedDetailActivity openWithLink() throws Exception {
		String page = "<html><body><textarea id=\"magnetLink\">" + LINK + "</textarea></body></html>";
		return open(server.serve("/seed.html", page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8"));
	}

	private String text(SeedDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the view tree depth first for a TextView with exactly this text; the tests call it
	 * on the decor view to find a crouton's message.
	 */
	private boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private Intent tapXunlei(SeedDetailActivity activity) {
		activity.findViewById(R.id.btn_xunlei).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loadsTheMagnetLink() throws Exception {
		SeedDetailActivity activity = openWithLink();
		assertEquals("种子", text(activity, R.id.tv_title));
		// The detail extra is shown after a label and a line break, and tv_filelist joins title
		// and detail with a space.
		assertEquals("种子信息：\n1.2GB", text(activity, R.id.tv_file_size));
		assertEquals("磁力链接：\n" + LINK, text(activity, R.id.tv_url));
		assertEquals("种子 1.2GB", text(activity, R.id.tv_filelist));
		int flags = activity.getWindow().getAttributes().flags;
		// Without the "V6" property, the translucent status flag stays off.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Test
	public void emptyPageAndUnreachableUrlShowTheirCroutons() throws Exception {
		SeedDetailActivity activity = open(server.serve("/empty.html", new byte[0], "text/html"));
		assertTrue(shows(activity.getWindow().getDecorView(), "加载失败,稍后重试"));
		// With no link loaded, the button is expected to start nothing and show no toast.
		assertNull(tapXunlei(activity));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Clears the first page's crouton before the unreachable url is opened.
		Crouton.cancelAllCroutons();

		activity = open("http://127.0.0.1:1/none.html");
		// A refused connection is expected to show a shorter message than the empty page does;
		// shows compares whole texts, so the two cannot be mixed up.
		assertTrue(shows(activity.getWindow().getDecorView(), "加载失败"));
	}

	@Test
	public void miuiV6MakesTheStatusBarTranslucent() throws Exception {
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
		SeedDetailActivity activity = openWithLink();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.title_bar).getLayoutParams();
		// With the translucent flag on, the title bar is expected to get a top margin of 38.
		assertEquals(38, params.topMargin);
		int flags = activity.getWindow().getAttributes().flags;
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Test
	public void xunleiMissingOpensTheMarket() throws Exception {
		SeedDetailActivity activity = openWithLink();
		Intent market = tapXunlei(activity);
		// With no package installed to handle the link, a market intent for that package is
		// expected, along with a toast.
		assertEquals("market://details?id=com.xunlei.downloadprovider", market.getDataString());
		assertEquals("您还没有安装迅雷，请先在应用商店中安装迅雷", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void xunleiInstalledOpensTheLinkAndAsksForARatingOnce() throws Exception {
		PackageInfo xunlei = new PackageInfo();
		xunlei.packageName = "com.xunlei.downloadprovider";
		SeedDetailActivity activity = openWithLink();
		// The package is installed after the activity opens, so it must be looked up when the
		// button is tapped, not at start.
		shadowOf(activity.getPackageManager()).installPackage(xunlei);
		// The first three taps each open the link.
		for (int tap = 1; tap <= 3; tap++) {
			assertEquals(LINK, tapXunlei(activity).getDataString());
		}
		// The fourth tap opens nothing. Instead it stores "pingjia" as "yes" in the same
		// "userdata" preferences that UserData uses, and shows a dialog.
		assertNull(tapXunlei(activity));
		assertEquals("yes", activity.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("pingjia", ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Either button is expected to open the app's own market page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.dorletec.tbshou", shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.dorletec.tbshou", shadowOf(activity).getNextStartedActivity().getDataString());
		// Once "pingjia" is saved, the prompt does not come back and the link opens again.
		assertEquals(LINK, tapXunlei(activity).getDataString());
	}

	@Test
	public void copiesTheLinkAndGoesBack() throws Exception {
		SeedDetailActivity activity = openWithLink();
		activity.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the link on the clipboard and confirms with a toast; the back
		// button then finishes the activity.
		assertEquals(LINK, clipboard.getText().toString());
		assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
