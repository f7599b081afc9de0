/*
 * Shows one seed's title and details passed in by the caller, then fetches the seed's page on a
 * background thread to pull out its magnet link. The worker `load` stores the parsed page in `doc`
 * and reports one of three codes to `mHandler`, which closes the loading dialog and fills in the
 * views. The link kept in `mStringMagnetUrl` is then used by the two button handlers: one opens it
 * in an external downloader, the other copies it to the clipboard.
 */
package com.dorletec.tbshou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.adapter.SeedListAdapter;
import com.dorletec.model.SeedModel;
import com.dorletec.utils.MIUIUtils;
import com.dorletec.utils.UserData;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SeedDetailActivity extends Activity {
	SeedListAdapter adapter;
	Document doc;
	private LinearLayout layout;
	private ArrayList<SeedModel> seedList = new ArrayList<SeedModel>();
	private int page = 1;
	private String mUrl = "";
	private TextView mFileListView;
	private Intent mIntent;
	private TextView mDetail;
	private TextView mTextTitle;
	private TextView mMagnetUrl;
	LoadingActivity loadActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before `setContentView` so the window change is in place when the layout is
		// inflated.
		if (MIUIUtils.getMIUIvname().toLowerCase().equals("v6")) {
			UserData userData =new UserData(SeedDetailActivity.this);
			userData.setTran();
		}
		setContentView(R.layout.seed_detail);
		layout = (LinearLayout) findViewById(R.id.title_bar);
		// 在 MIUI V6 上给标题栏留出状态栏的高度
		if (MIUIUtils.getMIUIvname().toLowerCase().equals("v6")) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Replaces the bar's layout params outright, pushing it down 38 pixels under the
			// status bar.
			param.setMargins(0, 38, 0, 0);
			layout.setLayoutParams(param);
		}

		// `title`, `detail` and `url` are read from the launching intent; if the fetch of `mUrl`
		// throws, the handler gets code 2.
		mIntent = getIntent();
		mSeedTitle = mIntent.getStringExtra("title");//取得bundle传值
		mSeedDetail = mIntent.getStringExtra("detail");
		mUrl = mIntent.getStringExtra("url");

		mDetail = (TextView) findViewById(R.id.tv_file_size);
		mTextTitle = (TextView) findViewById(R.id.tv_title);
		mMagnetUrl = (TextView) findViewById(R.id.tv_url);

		mTextTitle.setText(mSeedTitle);
		mDetail.setText("种子信息：\n" + mSeedDetail);

		mFileListView = (TextView) findViewById(R.id.tv_filelist);

        mFileListView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Stays visible until `mHandler` handles the first result message.
		loadActivity = new LoadingActivity(SeedDetailActivity.this,R.style.MyDialogStyle);
		loadActivity.show();

		// The network fetch runs here, off the thread that draws the views.
		new Thread(load).start();
	}
	
	public void back(View v) {
		SeedDetailActivity.this.finish();
	}

	String mSeedTitle = "";
	String mSeedDetail = "";
	/**
	 * Connects with a 5000 ms timeout and sends 1 when the page has text, 0 when it is null or
	 * empty, and 2 when any exception is thrown.
	 */
	Runnable load = new Runnable() {

		@Override
		public void run() {
			try {
				doc = Jsoup.connect(mUrl).timeout(5000).get();
				if (doc != null && doc.hasText()) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	};
	/**
	 * The dialog is dismissed first, so it closes for each of the three codes before the views
	 * change.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(loadActivity.isShowing()){
				loadActivity.dismiss();
			}
			switch (msg.what) {
			case 0:
				Crouton.showText(SeedDetailActivity.this, "加载失败,稍后重试", Style.INFO);
				break;

			case 1:
				// If the page has no textarea with id `magnetLink`, this yields an empty string
				// and `loadxunlei` then does nothing.
				mStringMagnetUrl = doc.select("textarea[id=magnetLink]").text();// 种子地址
				mMagnetUrl.setText("磁力链接：\n" + mStringMagnetUrl);
				mFileListView.setText(mSeedTitle + " " + mSeedDetail);
				break;
			case 2:
				Crouton.showText(SeedDetailActivity.this, "加载失败", Style.INFO);
			}
		}
	};

	private String mStringMagnetUrl = "";

	/**
	 * Does nothing while no magnet link has been loaded; otherwise requires the downloader package
	 * to be installed before opening the link.
	 */
	public void loadxunlei(View v) {
		if (!TextUtils.isEmpty(mStringMagnetUrl)) {
			PackageManager pm = this.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo("com.xunlei.downloadprovider", 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			// When the package is missing, the user gets a toast and is sent to its store page
			// instead.
			if (packageInfo == null) {
				Toast.makeText(this, "您还没有安装迅雷，请先在应用商店中安装迅雷", Toast.LENGTH_SHORT).show();
				Uri uri = Uri.parse("market://details?id=com.xunlei.downloadprovider");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				// With a stored count starting at 0, taps at counts 0, 1 and 2 open the link and
				// raise the count; the fourth tap (count 3) shows the rating prompt instead.
				int pingjiacount = new UserData(SeedDetailActivity.this).getInt("pingjiacount");
				System.out.println("pingjiacount=" + pingjiacount);
				if (pingjiacount > 2) {
					// After the prompt has been shown once, every later tap opens the link
					// directly.
					if (new UserData(this).getKey("pingjia").equals("yes")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri magnetLink = Uri.parse(mStringMagnetUrl);
						intent.setData(magnetLink);
						startActivity(intent);
					} else {
						// Saved before the dialog appears, so the prompt is shown only once;
						// either button opens this app's store page.
						new UserData(this).saveKey("pingjia", "yes");
						new AlertDialog.Builder(this).setTitle("提示").setMessage("给个好评即可永久免费使用！")
								.setPositiveButton("好评", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("market://details?id=" + getPackageName());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										// Both buttons launch the store page in a new task.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}).setNegativeButton("算了", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("market://details?id=" + getPackageName());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}).create().show();
					}
				} else {
					new UserData(SeedDetailActivity.this).saveInt("pingjiacount", pingjiacount + 1);
					System.out.println("load xunlei");
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri magnetLink = Uri.parse(mStringMagnetUrl);
					intent.setData(magnetLink);
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * Copies whatever link is currently held, including an empty string if the page has not loaded
	 * yet.
	 */
	public void savetext(View v) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(mStringMagnetUrl);
		Toast.makeText(this, "已复制链接", Toast.LENGTH_SHORT).show();
	}
}
