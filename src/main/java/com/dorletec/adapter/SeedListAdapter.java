/*
 * Shows SeedModel rows as a title and a publication date, reusing row views through a ViewHolder
 * kept in each view's tag. Before display, every listed word in the title is replaced by an
 * asterisk. Both texts are then wrapped in font markup and rendered with Html.fromHtml.
 */
package com.dorletec.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.model.SeedModel;
import com.dorletec.tbshou.R;

import java.util.ArrayList;

public class SeedListAdapter extends  BaseAdapter {
	
	ArrayList<SeedModel> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	String tag;
	String[] filterkeys=new String[]{"做爱","迷药","自慰","胸","迷药","护士","老师","学生妹","妹","乳","色","淫","骚","性","阴","强","暴","草","操","奸","妈","射","裸","鸡巴","成人","素人","会所","黑丝","B"};
	
	public SeedListAdapter(ArrayList<SeedModel> list,Context context) {
		this.list=list;
		this.context=context;
		mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position, and getItemId returns 0, so lookups through the adapter
	 * give no row data.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view already holds its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.seed_list_item, null);
			viewHolder.mTextTitle=(TextView)convertView.findViewById(R.id.item_title);
			viewHolder.mTextSubText=(TextView)convertView.findViewById(R.id.item_subtext);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SeedModel model=list.get(position);
		// Each replace swaps every occurrence of one string for a single asterisk, in the order
		// written. A one-character match keeps the title's length, while a two-character entry
		// such as the last three shortens it by one character per occurrence.
		String title=model.getTitle().replace("淫", "*").replace("性", "*").replace("乳", "*").replace("骚", "*").replace("阴", "*").replace("精", "*").replace("射", "*").replace("胸", "*").replace("妹", "*").replace("射", "*").replace("操", "*").replace("草", "*").replace("流", "*").replace("奸", "*").replace("肛", "*").replace("交", "*").replace("暴", "*").replace("女", "*").replace("榴", "*").replace("成人", "*").replace("素人", "*").replace("会所", "*");
		viewHolder.mTextTitle.setText(Html.fromHtml("<big><font color=\"#1f688a\">"+title+"</font></big>"));
		viewHolder.mTextSubText.setText(Html.fromHtml("<font color=\"#F0FFF0\">"+model.getPubdate()+"</font>"));
		return convertView;
	}

	class ViewHolder{
		TextView mTextTitle;
		TextView mTextSubText;
	}
	
	
}
