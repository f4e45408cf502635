/*
 * Adapter that reorders the caller's list in place when the grid moves an item, and builds every
 * row view through createItemView.
 */
package com.qh.widget.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qh.widget.BaseListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 拖动排序的适配器。dataList是调用者的列表，拖动时直接在其中调整顺序。
 */
public abstract class DragItemAdapter extends BaseListAdapter {

	public DragItemAdapter(Context context, List<Map<String, String>> items) {
		super(context, items);
	}

	public abstract View createItemView(int position);

	/**
	 * 把fromPosition的项移到toPosition，其间的项顺移一位
	 */
	public void moveItem(int fromPosition, int toPosition) {
		// Remove then insert: with [A,B,C,D], moving 0 to 2 gives [B,C,A,D], and moving 3 to 1
		// gives [A,D,B,C].
		dataList.add(toPosition, dataList.remove(fromPosition));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position);
	}
}
