/*
 * Abstract list adapter that keeps its rows in an ArrayList and leaves getView to subclasses. The
 * constructors and add, addAll, clear and replace change only that list. None of them calls
 * notifyDataSetChanged, so callers must do so after a change for the list view to refresh.
 */
package com.dorletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 数据适配器
 * 
 * @param <T>
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mObjects;
	protected final Object mLock = new Object();
	protected LayoutInflater mInflater;

	/**
	 * Keeps the given list itself rather than a copy, so later changes by the caller show up in
	 * the adapter; null starts an empty list.
	 */
	public ArrayAdapter(Context context, ArrayList<T> objects) {
		mObjects = objects == null ? new ArrayList<T>() : objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the elements; a null collection gives an empty adapter.
	 */
	public ArrayAdapter(Context context, Collection<T> objects) {
		mObjects = new ArrayList<T>();
		if (objects != null)
			mObjects.addAll(objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayAdapter(Context context, List<T> objects) {
		mObjects = new ArrayList<T>();
		if (objects != null)
			mObjects.addAll(objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayAdapter(Context context, T... objects) {
		mObjects = new ArrayList<T>();
		mObjects.addAll(Arrays.asList(objects));
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mObjects.size();
	}

	public T getItem(int position) {
		// A position past the end returns null instead of throwing; a negative position still
		// throws from get.
		return position < mObjects.size() ? mObjects.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 添加元素
	 * 
	 * @param object
	 */
	public void add(T object) {
		mObjects.add(object);
	}
	public void replace(ArrayList<T> object) {
		// Swaps in the given list by reference; null gives a new empty list.
		mObjects=object==null?new ArrayList<T>():object;
	}

	/**
	 * 添加多个元素
	 * 
	 * @param objects
	 * @note 只添加不删除，需要删除时请调用clear方法后再添加
	 */
	public void addAll(T... objects) {
		for (T t : objects)
			mObjects.add(t);
	}

	public void addAll(Collection<? extends T> collection) {
		mObjects.addAll(collection);
	}

	/**
	 * 清空元素
	 */
	public void clear() {
		mObjects.clear();
	}

	/**
	 * 获取内部元素列表
	 */
	public final ArrayList<T> getAll() {
		return mObjects;
	}
}
