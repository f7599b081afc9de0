/*
 * Shows VideoModel rows with a thumbnail, a title and a publication date, reusing row views
 * through a ViewHolder in each view's tag. Thumbnails load through FinalBitmap, which shows the
 * default video drawable while loading and when loading fails. The date line is filled only for
 * the "one" and "two" tags given at construction.
 */
package com.dorletec.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.model.VideoModel;
import com.dorletec.tbshou.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class VideoListAdapter extends  BaseAdapter {
	
	ArrayList<VideoModel> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	String tag;
	
	public VideoListAdapter(ArrayList<VideoModel> list,Context context,String tag) {
		this.list=list;
		this.context=context;
		this.tag=tag;
		mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.video_list_item, null);
			viewHolder.mTextTitle=(TextView)convertView.findViewById(R.id.item_title);
			viewHolder.mTextSubText=(TextView)convertView.findViewById(R.id.item_subtext);
			viewHolder.mImage=(ImageView)convertView.findViewById(R.id.video_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A FinalBitmap is configured again on every getView call, each time with the same loading
		// and failure images.
		FinalBitmap fbitmap=FinalBitmap.create(context, "", 8,6).configLoadfailImage(R.drawable.defaultvideo)
		.configLoadingImage(R.drawable.defaultvideo);
		VideoModel model=list.get(position);
		// Loading is skipped when the image address is null or empty, and the row shows no image.
		if (!TextUtils.isEmpty(model.img)) {
			fbitmap.display(viewHolder.mImage, model.img);
		}else {
			// Clearing the drawable matters for recycled rows, which would otherwise keep the
			// previous row's thumbnail.
			viewHolder.mImage.setImageDrawable(null);
		}
		viewHolder.mTextTitle.setText(Html.fromHtml("<big><font color=\"#1f688a\">"+model.title+"</font></big>"));
		// Both tags set the same text; for any other tag this method never sets the subtext view.
		if(tag.equals("one")){
			viewHolder.mTextSubText.setText(Html.fromHtml("<font color=\"#FF99CC\">"+model.pubdate+"</font>"));
		}
		if(tag.equals("two")){	
			viewHolder.mTextSubText.setText(Html.fromHtml("<font color=\"#FF99CC\">"+model.pubdate+"</font>"));
		}
		return convertView;
	}

	class ViewHolder{
		TextView mTextTitle;
		TextView mTextSubText;
		ImageView mImage;
	}
	
}
