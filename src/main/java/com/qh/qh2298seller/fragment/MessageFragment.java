/*
 * Shows the seller's paged system messages in a pull-to-refresh, load-more list, and lets the user
 * open, mark read or delete them. Page requests share one HandlerThread, messageRequest, whose
 * callback decodes rows into messages and advances pageIndex; a pull resets pageIndex to 1 so the
 * next reply replaces the list. Each row is a string map whose "check" flag drives edit mode: a
 * long press shows the bottom bar and checkboxes, and the select-all box, delete label and bulk
 * actions all read those flags. Bulk mark-read and delete send the checked ids, then clear the
 * list and reload from page 1.
 */
package com.qh.qh2298seller.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.qh2298seller.OrderDetailActivity;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseFragment;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.RefreshableView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Page size sent with every page request, as a string like the other parameters.
	 */
	private static final String PAGE_SIZE = "15";
	/**
	 * 1-based page the next request asks for; it advances only after a reply that leaves the list
	 * non-empty, and is reset to 1 by a pull and after each bulk action.
	 */
	private int pageIndex = 1;
	/**
	 * Each map holds id, name, profile, time, read ("0" unread, "1" read), url and check ("0" or
	 * "1" selection), all as strings; this list is handed to the adapter, so adds and clears show
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, String>> messages;
	private MessageAdapter messageAdapter;
	private RefreshableView refreshView = null;
	private LoadMoreListView listView = null;
	private HandlerThread messageRequest;
	private RelativeLayout bottomBar = null;
	private CheckBox selectAllBox = null;
	private Button deleteButton = null;
	/**
	 * True while checkboxes and the bottom bar are shown; bindView reads it for every row.
	 */
	private boolean editMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View layout = inflater.inflate(R.layout.fragment_message, null);
		
		FrameLayout all = (FrameLayout)layout.findViewById(R.id.layAll);
		RelativeLayout disp = (RelativeLayout)layout.findViewById(R.id.layDispAll);
		
		bottomBar = (RelativeLayout) layout.findViewById(R.id.layButton);

		//消息列表
		refreshView = (RefreshableView)layout.findViewById(R.id.refreshableView);
		refreshView.setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				// Page 1 makes the success callback clear the old rows before adding new ones.
				pageIndex = 1;
				loadMessages(false);
			}
		}, 7);
		
		listView = (LoadMoreListView)layout.findViewById(R.id.loadMoreListView);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// No reset here: after each reply pageIndex already points at the next unseen
				// page.
				loadMessages(false);
			}
		});
		
		messages = new ArrayList<Map<String, String>>();
		messageAdapter = new MessageAdapter(getActivity(), messages);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				final int clickedIndex = position;
				// The reply finds its row again, since a refresh may have moved it meanwhile.
				final Map<String, String> clickedMessage = messages.get(clickedIndex);
				
				// Only unread rows send a read request; the navigation below runs either way,
				// without waiting for that reply.
				if (messages.get(clickedIndex).get("read").equals("0")) {
					HandlerThread messageRead = new HandlerThread(MessageFragment.this);
					messageRead.setResultCallback(new HandlerThread.ResponseCallback() {
						@Override
						public void onSuccess(JSONObject data) throws Exception {
							// Updates the same map the row is bound to, so the new badge hides
							// when the row is rebound.
							clickedMessage.put("read", "1");
							messageAdapter.refreshItem(messages.indexOf(clickedMessage));
						}

						@Override
						public void onError(int statusCode, int errorCode, String message) {
						}
					});
					JSONObject params = new JSONObject();
					try {
						params.put("userId", AppConfig.userId);
						params.put("userPwd", AppConfig.userPwd);
						JSONArray param = new JSONArray();
						JSONObject data = new JSONObject();
						// msgList is an array of {id} objects, here holding only the clicked id,
						// the same shape the bulk calls send.
						data.put("id", messages.get(clickedIndex).get("id"));
						param.put(data);
						params.put("msgList", param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					messageRead.requestData(false, "setMessageRead", params.toString());
				}
				String url = messages.get(position).get("url");
				// A blank url opens nothing; schemes are matched case-insensitively.
				if (url.trim().length() > 0) {
					if(url.toLowerCase().startsWith("http://")||url.toLowerCase().startsWith("https://")) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("title", messages.get(position).get("name"));
						intent.putExtra("url", url);
						startActivity(intent);
					} else if (url.toLowerCase().startsWith("order://")) {
						// url = "order://" + order id
						CommonUtils.startActivityWithExtras(getActivity(), OrderDetailActivity.class,
								new BasicNameValuePair[]{new BasicNameValuePair("orderId", url.substring("order://".length()))});
					} else {
						// Any scheme other than http, https or order only shows a toast.
						CommonUtils.showActivityToast(getActivity(), getString(R.string.Message_LinkUrl_UnDefine));
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press only enters edit mode; it does not check the pressed row, and a
				// long press while already editing just redraws.
				if(!editMode){
					editMode = true;
					bottomBar.setVisibility(View.VISIBLE);
				}
				// Redraws every row so bindView shows the checkboxes.
				messageAdapter.notifyDataSetChanged();
				updateDeleteButton();
				return true;
			}
		});

		//底部按钮
		bottomBar.setVisibility(View.GONE);
		selectAllBox = (CheckBox) layout.findViewById(R.id.chkSelAll);
		selectAllBox.setOnClickListener(this);
		deleteButton = (Button)layout.findViewById(R.id.btnDel);
		deleteButton.setOnClickListener(this);
		Button markRead = (Button)layout.findViewById(R.id.btnReaded);
		markRead.setOnClickListener(this);

		// This one instance serves every page request: the first load, each pull and each
		// load-more.
		messageRequest = new HandlerThread(this, true);
		messageRequest.attachLoadingView(all, disp);

		messageRequest.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject data) throws Exception {
				
				// An empty returnData string skips the list update but still ends the pull or
				// load-more indicator below.
				if(data.getString("returnData").length() > 0) {
					
					if(pageIndex == 1) {
						messages.clear();
					}
					
					data = data.getJSONObject("returnData");
					
					// dataCount is the total across all pages, used for the counter toast and to
					// decide whether more can load.
					int dataCount = Integer.valueOf(data.getString("dataCount"));
					if(dataCount > 0 && data.getString("messageList").length() > 0) {
						
						JSONArray list = data.getJSONArray("messageList");
						
						for(int i = 0; i < list.length(); ++i) {
							
							JSONObject item = list.getJSONObject(i);
							Map<String, String> message = new HashMap<String, String>();

							message.put("id", URLDecoder.decode(item.getString("id"), "UTF-8"));
							message.put("name", URLDecoder.decode(item.getString("name"), "UTF-8"));
							message.put("profile", URLDecoder.decode(item.getString("profile"), "UTF-8"));
							message.put("time", URLDecoder.decode(item.getString("time"), "UTF-8"));
							message.put("read", URLDecoder.decode(item.getString("read"), "UTF-8"));
							message.put("url", URLDecoder.decode(item.getString("url"), "UTF-8"));
							message.put("check", "0");
							messages.add(message);
						}
					}
					
					// An empty result hides the list and shows a no-data toast.
					if (messages.size() <= 0) {
						refreshView.setVisibility(View.GONE);
						Toast.makeText(getActivity(), getString(R.string.Message_System_Null_Data), Toast.LENGTH_SHORT).show();
						return;
					}
					else {
						refreshView.setVisibility(View.VISIBLE);
						// E.g. 30 rows held out of 42 in total shows "30/42".
						String result = String.valueOf(messages.size())+"/"+String.valueOf(dataCount);
						Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
						pageIndex += 1;
					}

					messageAdapter.notifyDataSetChanged();
					// Load-more stays on while fewer rows are held than the total: with 42 in
					// total, 30 allows another page and 42 stops it.
					listView.setCanLoadMore(messages.size() < dataCount);
					// Newly added rows come in unchecked, so the select-all box is normally
					// cleared after a page arrives.
					updateSelectAllState();
				}
				
				// Which indicator to end depends on whether a pull started this request; the first
				// load and load-more both end through onLoadFinished.
				if(refreshView.isRefreshing()){
					refreshView.onRefreshComplete();
				}
				else {
					listView.onLoadFinished();
				}
			}
			
			@Override
			public void onError(int status, int error, String message) {
				
				if(refreshView.isRefreshing()) {						
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					refreshView.onRefreshComplete();
				}
				else {
					listView.onLoadError();
				}
			}
		});
		
		return layout;
	}
	

	@Override
	public void loadData() {
		// Only this entry passes true to show loading; pull and load-more pass false.
		loadMessages(true);
	}
	
	private void loadMessages(boolean showLoading) {		
		JSONObject params = new JSONObject();

		try {
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
			params.put("type", "1");
			params.put("pageIndex", "" + pageIndex);
			params.put("pageSize", PAGE_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		messageRequest.reloadData(showLoading, "getSellerMessage", params.toString());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btnReaded:
				// countSelected(true) counts only checked rows that are still unread, so checking
				// only read rows gives the hint instead of a request.
				if(countSelected(true) > 0) {
					markSelectedRead();
				}
				else {
					CommonUtils.showToastInThread(getActivity(), getString(R.string.Message_NoUnreadHint));
				}
				break;
			case R.id.btnDel:
				// Any checked row counts here, read or not.
				if(countSelected(false) > 0) {
					confirmDelete();
				}
				else {
					CommonUtils.showToastInThread(getActivity(), getString(R.string.Message_NoDelHint));
				}
				break;
			case R.id.chkSelAll:
				// The box's new checked state is copied into every row's check flag.
				boolean isCheckAll = ((CheckBox) v).isChecked();
				for(int i = 0; i < messages.size(); i++){
					if(isCheckAll){
						messages.get(i).put("check", "1");
						((CheckBox) v).setChecked(true);
					}else{
						messages.get(i).put("check", "0");
						((CheckBox) v).setChecked(false);
					}
				}
				messageAdapter.notifyDataSetChanged();
				updateDeleteButton();
				break;
		}
	}
	
	/**
	 * Counts rows with check "1", and with ignoreReaded also requires read "0"; e.g. three checked
	 * rows, one of them read, give 3 with false and 2 with true.
	 */
	private int countSelected(boolean ignoreReaded) {
		int count = 0;

		for(int i = 0; i < messages.size(); i++){
			if (messages.get(i).get("check").equals("1")) {
				if (ignoreReaded) {
					if (messages.get(i).get("read").equals("0")) {
						count++;
					}
				} else {
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * The box ends up checked only when no row has check "0"; an empty list leaves it checked.
	 */
	private void updateSelectAllState() {
		//更新全选按钮状态
		boolean isAllSelected = true;
		
		for(int i = 0; i < messages.size(); i++){
			if (messages.get(i).get("check").equals("0")) {
				isAllSelected = false;
				break;
			}
		}
		
		selectAllBox.setChecked(isAllSelected);
	}
	
	private void updateDeleteButton() {
		int count = 0;
		
		for(int i = 0; i < messages.size(); i++){
			if (messages.get(i).get("check").equals("1")) {
				count++;
			}
		}
		
		// The count fills the format placeholder of the delete label, e.g. 2 checked rows put 2
		// into the text.
		deleteButton.setText(String.format(getString(R.string.Message_DeletelHint), count));
	}
	
	private void confirmDelete() {
		new MyAlertDialog.Builder(getActivity()).setTitle(getString(R.string.Alert_Question))
				.setDetail(getString(R.string.Message_DelSelQuery))
				.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						HandlerThread messageDel = new HandlerThread(MessageFragment.this);
						messageDel.setResultCallback(new HandlerThread.ResponseCallback() {

							@Override
							public void onSuccess(JSONObject data) throws Exception {
								// After the server deletes, the list and selection are reset
								// before page 1 is reloaded, so no removed rows or stale checks
								// remain.
								messages.clear();
								messageAdapter.notifyDataSetChanged();
								selectAllBox.setChecked(false);
								updateDeleteButton();
								pageIndex = 1;
								loadMessages(true);
							}

							@Override
							public void onError(int statusCode, int errorCode, String message) {
								// 不用响应失败
							}
						});
						JSONObject params = new JSONObject();
						try {
							params.put("userId", AppConfig.userId);
							params.put("userPwd", AppConfig.userPwd);
							JSONArray param = new JSONArray();
							// Every checked row is sent, read or not.
							for (int i = 0; i < messages.size(); i++) {
								if (messages.get(i).get("check").equals("1")) {
									JSONObject data = new JSONObject();
									data.put("id", messages.get(i).get("id"));
									param.put(data);
								}
							}
							params.put("msgList", param);
						} catch (Exception e) {
							e.printStackTrace();
						}
						messageDel.requestData(true, "setMessageDel", params.toString());
					}
				}).setNegativeButton(getString(R.string.Alert_Cancel), null).show();
	}
	
	/**
	 * Sends only rows that are both checked and unread, the same rows countSelected(true) counted
	 * in onClick.
	 */
	private void markSelectedRead() {
		HandlerThread messageRead = new HandlerThread(this);
		messageRead.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject data) throws Exception {
				// Same reset and reload as after a delete, so the read badges come from the fresh
				// server data.
				messages.clear();
				messageAdapter.notifyDataSetChanged();
				selectAllBox.setChecked(false);
				updateDeleteButton();
				pageIndex = 1;
				loadMessages(true);
			}

			@Override
			public void onError(int statusCode, int errorCode, String message) {
				// 不用响应失败
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
			JSONArray param = new JSONArray();
			for(int i = 0; i < messages.size(); i++){
				if (messages.get(i).get("read").equals("0")) {
					if (messages.get(i).get("check").equals("1")) {
						JSONObject data = new JSONObject();
						data.put("id", messages.get(i).get("id"));
						param.put(data);
					}
				}
			}
			params.put("msgList", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		messageRead.requestData(true, "setMessageRead", params.toString());
	}

	/**
	 * Returns true when this call left edit mode and false when it was not editing. Check flags
	 * are kept, so editing again shows the earlier selection.
	 */
	public boolean exitEditMode() {
		if (editMode) {
			editMode = false;
			bottomBar.setVisibility(View.GONE);
			messageAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Binds rows of the messages list; refreshItem lets one on-screen row be rebound without
	 * redrawing the whole list.
	 */
	private class MessageAdapter extends BaseListAdapter {
		
		MessageAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		/**
		 * Rebinds one visible row in place. The adapter index is turned into a child index by
		 * subtracting the first visible position, e.g. index 12 with first visible 10 is child 2.
		 * A row out of view is bound when it scrolls in.
		 */
		void refreshItem(int index) {
			int visiblePosition = listView.getFirstVisiblePosition();
			if (index - visiblePosition >= 0 && index <= listView.getLastVisiblePosition()) {
				ViewHolder holder = (ViewHolder) listView.getChildAt(index - visiblePosition).getTag();
				bindView(holder, index);
			}
		}

		/**
		 * Fills one row from its map and wires its checkbox; both getView and refreshItem go
		 * through here.
		 */
		private void bindView(ViewHolder holder, int position) {
			TextView txtTitle = (TextView) holder.findView(R.id.tvTitle);
			txtTitle.setText(dataList.get(position).get("name"));
			TextView txtTime = (TextView) holder.findView(R.id.tvTime);
			txtTime.setText(dataList.get(position).get("time"));
			TextView txtContent = (TextView) holder.findView(R.id.tvContent);
			txtContent.setText(dataList.get(position).get("profile"));
			ImageView newImg = (ImageView) holder.findView(R.id.ivNew);
			if (dataList.get(position).get("read").equals("1")) {
				newImg.setVisibility(View.INVISIBLE);
			} else if (dataList.get(position).get("read").equals("0")) {
				newImg.setVisibility(View.VISIBLE);
			}

			ImageView checkbox = (ImageView)holder.findView(R.id.ivCheckbox);
			if(dataList.get(position).get("check").equals("1")){
				checkbox.setSelected(true);
			}else{
				checkbox.setSelected(false);
			}
			// The position is stored on the view for the click handler; a recycled view gets its
			// new position on every bind.
			checkbox.setTag(position);
			checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.valueOf(v.getTag().toString());
					// The view's selected state decides the toggle and is flipped together with
					// the row's check flag. The delete label and select-all box are then
					// refreshed.
					if(v.isSelected()){
						v.setSelected(false);
						dataList.get(pos).put("check", "0");
					}else{
						v.setSelected(true);
						dataList.get(pos).put("check", "1");
					}
					updateDeleteButton();
					updateSelectAllState();
				}
			});
			// Checkboxes show only in edit mode; exitEditMode and the long press redraw all rows
			// to apply this.
			if(editMode){
				checkbox.setVisibility(View.VISIBLE);
			}else{
				checkbox.setVisibility(View.GONE);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.get(context, convertView, parent,
					R.layout.list_message_system);
			// Every row, new or recycled, is fully rebound, since bindView sets each view it
			// touches.
			bindView(vh, position);
			return vh.getConvertView();
		}
	}
}
