/*
 * Stand-in for the request base class of umeng's SDK, which no registry serves; umeng's feedback
 * service itself is not rebuilt. It holds only what com.umeng.fb.a.c uses.
 */
package com.umeng.common.net;

import org.json.JSONObject;

public abstract class l {
	/** The request's url. */
	protected String b_8;

	public l(String url) {
		this.b_8 = url;
	}

	public abstract JSONObject a();

	public abstract String b();

	public abstract String c();
}
