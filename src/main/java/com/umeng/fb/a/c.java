/*
 * Stores a URL, an optional app key and a JSON body, and returns the body and URL through the
 * overridden a() and b().
 */
package com.umeng.fb.a;

import com.umeng.common.net.l;

import org.json.JSONObject;

public class c extends l {

	public String f;
	public String a;
	public JSONObject e;
	

	/**
	 * With this constructor a and e stay null, so a() returns null.
	 */
	public c(String url) {
		super(url);
		this.f = url;
	}

	public c(String appKey, JSONObject body, String url) {
		super(url);
		this.a = appKey;
		this.e = body;
		this.f = url;
	}

	@Override
	public JSONObject a() {
		return this.e;
	}

	@Override
	public String b() {
		return f;
	}

	@Override
	public String c() {
		return this.b_8;
	}

}
