package com.dorletec.model;

import java.io.Serializable;

/**
 * A video to download. It travels as the "POMedia" extra of DownLoadService's intent; status is
 * the progress in tenths.
 */
public class POMedia implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String url;
	public String videoid;
	public String path;
	public int file_size;
	public int temp_file_size;
	public int status;
}
