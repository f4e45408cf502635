/*
 * Extends ListView with a footer that asks a listener for more rows when the user scrolls to the
 * end. The list registers itself as its own scroll listener and passes each event on to any
 * listener set through setOnScrollListener. A load starts in onScroll, or in retryLoad after a
 * failure, by setting loading and calling notifyLoadMore. The caller must then report
 * onLoadFinished or onLoadError, which clear loading, and setCanLoadMore switches the footer to
 * its no-more text.
 */
package com.qh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.qh2298seller.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "LoadMoreListView";
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private TextView footerText;
	private RelativeLayout footerView;
	/**
	 * True from the moment a load is requested until onLoadFinished or onLoadError, which blocks
	 * any further request in between.
	 */
	private boolean loading = false;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollListener userScrollListener;
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls caused by layout before any user
	 * scroll never start a load.
	 */
	private int scrollState;
	private boolean canLoadMore = true;

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// In the layout editor no footer is built, and the view fields stay null.
		if (isInEditMode()) return;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);

		progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);
		footerText = (TextView) footerView.findViewById(R.id.tvDisplay);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});

		addFooterView(footerView);

		// Calls super because this class's own setOnScrollListener only stores the user listener
		// and does not register it.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Stores the listener for forwarding; the list itself stays the registered scroll listener.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (loadMoreListener == null)
			return;
		else if ((visibleItemCount == totalItemCount)) {
			progressBar.setVisibility(View.GONE);
			return;
		}

		// Example: first visible 10 and 6 visible with 16 in total gives 16 >= 16, so the end of
		// the list, including the footer, has been reached.
		boolean loadMore =
				(firstVisibleItem + visibleItemCount) >= totalItemCount;

		// Loads only while the user is scrolling and no load is pending; when canLoadMore is false
		// the footer just shows the no-more text.
		if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
			if (!canLoadMore) {
				footerText.setText(R.string.LoadMore_NoMore);
				footerText.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				footerText.setText(R.string.LoadMore_Waitting);
				footerText.setVisibility(View.VISIBLE);
				loading = true;
				notifyLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 
	 * Interface definition for a callback to be invoked when list reaches the
	 * last item (the user load more items in the list)
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Example: setCanLoadMore(false) after the last page shows the no-more text; passing true
		// hides it as INVISIBLE, which keeps its space in the footer.
		if (!this.canLoadMore) {
			footerText.setText(R.string.LoadMore_NoMore);
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.INVISIBLE);
		}
	}

	public void notifyLoadMore() {
		Log.d(TAG, "onLoadMore");
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}
	public void onLoadFinished() {
		loading = false;
		progressBar.setVisibility(View.GONE);
		// The no-more text is set in either case, but it stays visible only when canLoadMore is
		// false.
		footerText.setText(R.string.LoadMore_NoMore);
		if (canLoadMore) {
			footerText.setVisibility(View.INVISIBLE);
		}
	}
	public void onLoadError() {
		loading = false;
		progressBar.setVisibility(View.GONE);
		footerText.setText(R.string.LoadMore_Error);
		footerText.setVisibility(View.VISIBLE);
	}
	public void retryLoad() {
		// Acts only when the footer still shows the error text set by onLoadError and no load is
		// pending, so tapping the footer at other times does nothing.
		if (getResources().getString(R.string.LoadMore_Error).contentEquals(footerText.getText()) && !loading) {
			progressBar.setVisibility(View.VISIBLE);
			footerText.setText(R.string.LoadMore_Waitting);
			footerText.setVisibility(View.VISIBLE);
			loading = true;
			notifyLoadMore();
		}
	}
}
