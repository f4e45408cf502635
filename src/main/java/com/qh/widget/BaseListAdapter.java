/*
 * Base for list adapters whose rows are string maps: count, item and id are read straight from the
 * list passed to the constructor, and subclasses supply getView.
 */
package com.qh.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of string maps. It keeps the caller's list object, so changes to that list
 * show after notifyDataSetChanged.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context context;
	protected List<Map<String, String>> dataList;

	public BaseListAdapter(Context context, List<Map<String, String>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position is its id, so ids shift whenever rows are inserted, removed or moved.
		return position;
	}
}
