package com.qh.widget.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 拖动排序的适配器。items是调用者的列表，拖动时直接在其中调整顺序。
 */
public abstract class DragItemAdapter extends BaseAdapter {
	protected Context context;
	protected List<Map<String, String>> items;

	public DragItemAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	public abstract View createItemView(int position);

	/**
	 * 把fromPosition的项移到toPosition，其间的项顺移一位
	 */
	public void moveItem(int fromPosition, int toPosition) {
		items.add(toPosition, items.remove(fromPosition));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position);
	}
}
