/*
 * Stand-in for afinal's FinalBitmap, which no registry serves: only the members that
 * VideoListAdapter calls. Picasso does the loading and caching.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	/**
	 * The cache path and the two sizes are the caller's settings for afinal's own cache; Picasso
	 * keeps its own, so they are not used.
	 */
	public static FinalBitmap create(Context context, String diskCachePath, int first, int second) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/**
	 * Loads the picture at url into imageView, showing the loading image meanwhile and the fail
	 * image when loading fails.
	 */
	public void display(ImageView imageView, String url) {
		Picasso.with(context).load(url).placeholder(loadingImage).error(loadfailImage).into(imageView);
	}
}
