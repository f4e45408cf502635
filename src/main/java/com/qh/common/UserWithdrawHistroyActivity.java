/*
 * Shows a paged list of the user's withdrawals. Pull-to-refresh resets pageIndex to 1, and
 * reaching the list end asks for the next page; both call requestHistory, which sends the
 * credentials and paging fields through requestThread. onSuccess turns each returned record into a
 * string map and appends it to withdrawRecords, the same list the adapter draws from. It then
 * advances pageIndex and keeps load-more enabled only while fewer records are held than the
 * server's dataCount. Tapping a row hands its map to the detail screen, and tapping a null item
 * retries loading instead.
 */
package com.qh.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyActivity;
import com.qh.widget.RefreshableView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserWithdrawHistroyActivity extends MyActivity {
    private HandlerThread requestThread;
    /**
     * Owned by this activity and handed by reference to the adapter, so onSuccess edits it
     * directly and must call notifyDataSetChanged afterwards.
     */
    private List<Map<String, String>> withdrawRecords;
    private WithdrawHistoryAdapter adapter;
    /**
     * The next page to request, counted from 1. It is reset on refresh and advanced only after a
     * successful response with returnData, so a failed request asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string because it goes into the request JSON as a string value.
     */
    private static final String pageSize = "15";

    private RefreshableView refreshableView = null;
    private LoadMoreListView loadMoreListView = null;

    /**
     * 提现记录表格Adapter
     */
    private class WithdrawHistoryAdapter extends BaseListAdapter {
        WithdrawHistoryAdapter(Context c, List<Map<String, String>> l) {
            super(c, l);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder =
                    ViewHolder.get(context, convertView, parent, R.layout.list_withdraw_histroy);

            // Equivalent to calling convertView.findViewById(int)
            TextView tvTime = holder.findView(R.id.tvTime);
            TextView tvMoney = holder.findView(R.id.tvMoney);
            TextView tvBank = holder.findView(R.id.tvBank);
            TextView tvStatus = holder.findView(R.id.tvStatus);

            tvTime.setText(dataList.get(position).get("time"));
            // The money string is shown unchanged with the currency flag appended, matching the
            // detail screen.
            tvMoney.setText(dataList.get(position).get("money") + getString(R.string.RMB_CHINESE_Flag));
            tvBank.setText(dataList.get(position).get("bank"));

            tvStatus.setText(dataList.get(position).get("status"));
            // Colours follow the localized labels stored in onSuccess: the error label is red, the
            // success label is green, and any other label, such as the waiting one, uses
            // clColor333.
            if (dataList.get(position).get("status").equals(getString(R.string.Withdraw_StatusErr))) {
                tvStatus.setTextColor(context.getResources().
                        getColor(R.color.clPriceRedText));
            } else if (dataList.get(position).get("status").equals(getString(R.string.Withdraw_StatusOk))) {
                tvStatus.setTextColor(context.getResources().getColor(R.color.clPriceGreen));
            } else {
                tvStatus.setTextColor(context.getResources().getColor(R.color.clColor333));
            }

            return holder.getConvertView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_withdrew_histroy);
        setTitleWithBack(R.string.Title_WithdrawHistroy);

        refreshableView = (RefreshableView) findViewById(R.id.refreshableView);
        refreshableView.setRefreshListener(new RefreshableView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the old rows before adding new ones.
                // Clearing waits for a successful reply, so a failed refresh keeps the current
                // list.
                pageIndex = 1;
                // false skips the full loading view, since the refresh header already shows
                // progress.
                requestHistory(false);
            }
        }, 63);

        loadMoreListView = (LoadMoreListView) findViewById(R.id.loadMoreListView);
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the current pageIndex, which onSuccess has already moved to the next
                // unrequested page.
                requestHistory(false);
            }
        });
        loadMoreListView.setCacheColorHint(0);

        withdrawRecords = new ArrayList<Map<String, String>>();
        // 绑定Adapter
        adapter = new WithdrawHistoryAdapter(this, withdrawRecords);
        loadMoreListView.setAdapter(adapter);

        // add onClickItem method for self defined user interface
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                // When the adapter yields null for the tapped position, the tap retries loading
                // instead of opening details.
                if (parent.getAdapter().getItem(index) == null) {
                    loadMoreListView.retryLoad();
                } else {
                    // 显示资金记录详情
                    // 注意都是通过intent传递信息到下个窗口, 而不是直接传递引用

                    Intent intent = new Intent(UserWithdrawHistroyActivity.this,
                            UserWithdrawDetailActivity.class);
                    // The index is used directly on withdrawRecords, so it assumes list positions
                    // line up with the records. The cast works because each record is a HashMap,
                    // and the detail screen reads it back under the same key.
                    intent.putExtra("moneyHistroy", (Serializable)withdrawRecords.get(index));
                    UserWithdrawHistroyActivity.this.startActivity(intent);
                }
            }
        });

        // Must run before requestHistory, which uses requestThread.
        initRequestHandler();

        // true shows the full loading view for the first page, when the list is still empty.
        requestHistory(true);
    }

    private void initRequestHandler() {
        requestThread = new HandlerThread(this, true);
        requestThread.attachLoadingView((FrameLayout) findViewById(R.id.layAll),
                (LinearLayout) findViewById(R.id.layDispAll));
        requestThread.setResultCallback(new HandlerThread.ResponseCallback() {
            public void onSuccess(org.json.JSONObject response) throws Exception {
                int dataCount = 0;

                // An empty returnData leaves the list, pageIndex and the load-more flag untouched,
                // and dataCount stays 0.
                if (response.getString("returnData").length() > 0) {
                    // Clears only on page 1, so a refresh replaces the rows while load-more
                    // appends to them.
                    if (pageIndex == 1) {
                        withdrawRecords.clear();
                    }

                    JSONObject jsonResult = response.getJSONObject("returnData");

                    // dataCount is the total across all pages, not the size of this page.
                    dataCount = Integer.valueOf(jsonResult.getString("dataCount"));
                    if (dataCount > 0) {
                        // Checks the string form before getJSONArray, so an empty list value is
                        // skipped instead of being parsed.
                        if (jsonResult.getString("withdrewList").length() > 0) {
                            JSONArray arrayWithdrew = jsonResult.getJSONArray("withdrewList");
                            for (int i = 0; i < arrayWithdrew.length(); i++) {
                                JSONObject json = arrayWithdrew.getJSONObject(i);

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("no", json.getString("no"));
                                map.put("time", json.getString("timeUpload"));
                                map.put("money", json.getString("money"));
                                // URLDecoder also turns "+" into a space, so "a%20b" and "a+b"
                                // both become "a b".
                                map.put("bank", URLDecoder.decode(json.getString("bankName"), "UTF-8"));
                                map.put("card", URLDecoder.decode(json.getString("bankCard"), "UTF-8"));
                                map.put("memo", URLDecoder.decode(json.getString("memo"), "UTF-8"));
                                // "-1" maps to the error label, "0" to the waiting label, and
                                // every other value to the success label. Storing labels instead
                                // of codes is why the adapter and detail screen compare against
                                // resource strings.
                                if (json.getString("status").equals("-1")) {
                                    map.put("status", getString(R.string.Withdraw_StatusErr));
                                } else if (json.getString("status").equals("0")) {
                                    map.put("status", getString(R.string.Withdraw_StatusWait));
                                } else {
                                    map.put("status", getString(R.string.Withdraw_StatusOk));
                                }
                                withdrawRecords.add(map);
                            }
                        }
                    }
                    // Advances even when dataCount is 0 or the page was empty.
                    pageIndex += 1;

                    adapter.notifyDataSetChanged();

                    // For example, with dataCount 40 and pageSize 15, the list holds 15 after page
                    // 1 (still loadable), 30 after page 2, and 40 after page 3, when loading
                    // stops.
                    loadMoreListView.setCanLoadMore(withdrawRecords.size() < dataCount);
                }

                if (withdrawRecords.size() <= 0) {
                    Toast.makeText(UserWithdrawHistroyActivity.this,
                            getString(R.string.Withdraw_NoData), Toast.LENGTH_SHORT).show();
                } else {
                    // Shows records held over the total, for example "15/40".
                    Toast.makeText(UserWithdrawHistroyActivity.this,
                            String.valueOf(withdrawRecords.size()) + "/" + String.valueOf(dataCount),
                            Toast.LENGTH_SHORT).show();
                }

                // The initial request and load-more requests are not refreshes, so they both close
                // the footer through onLoadFinished.
                if (refreshableView.isRefreshing()) {
                    refreshableView.onRefreshComplete();
                } else {
                    loadMoreListView.onLoadFinished();
                }
            }

            // During a refresh, the server message is shown and the header closed. Otherwise the
            // footer reports the error, and the unchanged pageIndex makes a retry fetch the same
            // page.
            public void onError(int reason, int statusCode, String msg) {
                if (refreshableView.isRefreshing()) {

                    Toast.makeText(UserWithdrawHistroyActivity.this, msg, Toast.LENGTH_LONG).show();
                    refreshableView.onRefreshComplete();
                } else {
                    loadMoreListView.onLoadError();
                }
            }
        });
    }

    private void requestHistory(boolean showLoadingView) {
        JSONObject json = new JSONObject();
        try {
            // Reads the credentials at call time, so a change in AppConfig applies to the next
            // page request.
            json.put("userId", AppConfig.userId);
            json.put("userPwd", AppConfig.userPwd);
            json.put("pageIndex", "" + pageIndex);
            json.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "getUserWithdrewHistory" is the action name handed to requestThread along with the JSON
        // body.
        requestThread.requestData(showLoadingView, "getUserWithdrewHistory", json.toString());
    }
}
