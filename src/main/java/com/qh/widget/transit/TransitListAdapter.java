/*
 * ListView adapter for TransitItem entries, with letter section headers and a highlighted current
 * choice. Type 0 entries form one group whose header text appears only on row 0. Other rows show
 * their sort letter as a header when they are the first type 1 row with that letter. Sections are
 * the character codes of the sort letters, which lets a SideBar letter be turned into a list
 * position through getPositionForSection. Rows whose name equals the selected name are drawn in
 * the app's blue.
 */
package com.qh.widget.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qh.qh2298seller.R;

import java.util.List;
import java.util.Locale;

public class TransitListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<TransitItem> items;
	/**
	 * Name shown as selected; it is set once, from the constructor's default text.
	 */
	private String selectedName;

	public TransitListAdapter(Context context, List<TransitItem> items, String defaultText) {
		this.context = context;
		this.items = items;
		this.selectedName = defaultText;
	}

	public void updateItems(List<TransitItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		final TransitItem transit = this.items.get(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Row views are recycled through the ViewHolder tag, so every branch below sets
			// catalog visibility explicitly to avoid stale headers.
			view = LayoutInflater.from(this.context).inflate(R.layout.list_transit_item, null);
			holder.catalog = ((TextView) view.findViewById(R.id.catalog));
			holder.title = ((TextView) view.findViewById(R.id.title));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (transit.getType() == 0) {
			// The type 0 header appears only on row 0, so those entries are expected at the top of
			// the list.
			if (position == 0) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(this.context.getString(R.string.TransitList_HotHint));
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
		} else {
			int section = getSectionForPosition(position);
			// A row shows its letter header only when it is the first matching row. In rows A, A,
			// B, headers appear on rows 0 and 2.
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(transit.getSortLetter());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
		}

		holder.title.setText(this.items.get(position).getName());
		if (this.items.get(position).getName().equals(this.selectedName)) {
			holder.title.setTextColor(this.context.getResources().getColor(R.color.clAppStyleBlue));
		} else {
			holder.title.setTextColor(this.context.getResources().getColor(R.color.clColor333));
		}

		return view;

	}
	
	public int getSectionForPosition(int position) {
		// The section is the code of the first character; for "B" it is 66.
		return this.items.get(position).getSortLetter().charAt(0);
	}
	
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// A linear scan returns the first type 1 row whose upper-cased first letter equals the
			// section code, or -1 when no row matches.
			if ((this.items.get(i).getType() == 1) && (this.items.get(i).getSortLetter().toUpperCase(Locale.CHINESE).charAt(0) == section)) {
				return i;
			}
		}
		return -1;
	}
	
	public Object[] getSections() {
		// No section objects are returned; lookups go through the two position methods instead.
		return null;
	}
	
	final static class ViewHolder {
		TextView catalog;
		TextView title;
	}

}
