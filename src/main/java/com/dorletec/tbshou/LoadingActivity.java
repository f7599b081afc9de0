package com.dorletec.tbshou;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog that SeedDetailActivity shows while its page loads: a progress spinner.
 */
public class LoadingActivity extends Dialog {

	public LoadingActivity(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
	}
}
