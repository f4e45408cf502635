/*
 * Caches the views of one inflated list item so an adapter can reuse both the item and its
 * lookups. get inflates a new item and stores the holder in the root view's tag, or takes the
 * holder back from a recycled view's tag. findView then looks up each id only once.
 */
package com.qh.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unchecked")
public class ViewHolder {
	private final SparseArray<View> views;
	private View root;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.views = new SparseArray<View>();
		// attachToRoot is false, so the parent supplies layout parameters but the view is not
		// added to it here.
		root = LayoutInflater.from(context).inflate(layoutId, parent, false);
		root.setTag(this);
	}

	/**
	 * 获得一个ViewHolder对象
	 * @param convertView :item布局view
	 * @param parent :item布局view的父控件
	 * @param layoutId ：item布局xml文件的id
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		} else {
			// convertView must have been made by this class; otherwise its tag is not a ViewHolder
			// and the cast fails.
			return (ViewHolder) convertView.getTag();
		}
	}

	/**
	 * 获取并缓存布局中的控件
	 */
	public <T extends View> T findView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = root.findViewById(id);
			views.put(id, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails where the caller assigns
		// the result.
		return (T) view;
	}

	/**
	 * 获取当前布局
	 */
	public View getConvertView() {
		return root;
	}
}
