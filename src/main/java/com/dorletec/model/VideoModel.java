package com.dorletec.model;

/**
 * One video of a cached list, as DatabaseOper stores it and VideoListAdapter shows it.
 */
public class VideoModel {
	public String title;
	public String img;
	public String pubdate;
	public String total_pv;
	public String duration;
	public String videoid;
	public String username;
}
