package com.dorletec.model;

/**
 * One seed of a list, as SeedListAdapter shows it.
 */
public class SeedModel {
	private String title;
	private String pubdate;

	public SeedModel(String title, String pubdate) {
		this.title = title;
		this.pubdate = pubdate;
	}

	public String getTitle() {
		return title;
	}

	public String getPubdate() {
		return pubdate;
	}
}
