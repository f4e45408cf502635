/*
 * Shows a seller's orders as a paged list, either as a tabbed list filtered by status or, when
 * started with flag "1", as a keyword search page. Tab clicks and the status popup set orderType,
 * and loadOrders sends it with the keyword, pageIndex and PAGE_SIZE through the shared requester.
 * handleOrderResponse then replaces or appends rows, updates the active tab's count, advances
 * pageIndex and decides whether more pages can load. OrderAdapter draws each row with its status
 * text, original-price check, refund mark and action buttons. Those buttons find their row by
 * order id, store selectedPosition and start other screens, and onActivityResult uses that index
 * to patch, remove or reload rows.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.EditTextWithDel;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyActivity;
import com.qh.widget.RefreshableView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the four category views registered in onCreate, so
 * one onClick dispatches all tab clicks.
 */
public class OrderListActivity extends MyActivity implements View.OnClickListener{

    /**
     * 搜索页标识，"1"为搜索页
     */
    private String listFlag = "1";

    /**
     * 待发货按钮
     */
    private LinearLayout sendLayout;

    /**
     * 待付款按钮
     */
    private LinearLayout payLayout;

    /**
     * 退款按钮
     */
    private LinearLayout refundLayout;

    /**
     * 全部状态按钮
     */
    private RelativeLayout otherLayout;

    /**
     * 待发货数量
     */
    private TextView sendCountView;

    /**
     * 待付款数量
     */
    private TextView payCountView;

    /**
     * 退款数量标识
     */
    private TextView refundCountView;

    /**
     * 全部按钮文字
     */
    private TextView otherHintView;

    /**
     * 关闭订单请求标识
     */
    private static final int REQUEST_CLOSE = 101;

    /**
     * 修改价格请求标识
     */
    private static final int REQUEST_MODIFY = 102;

    /**
     * 订单发货请求标识
     */
    private static final int REQUEST_SEND = 103;

    /**
     * 订单详细信息请求标识
     */
    private static final int REQUEST_DETAIL = 104;

    /**
     * 全部订状态
     */
    private static final int TYPE_ALL = 0;

    /**
     * 待付款
     */
    private static final int TYPE_PAY = 1;

    /**
     * 待发货
     */
    private static final int TYPE_SEND = 2;

    /**
     * 送货中
     */
    private static final int TYPE_TRANSIT = 3;

    /**
     * 订单成功
     */
    private static final int TYPE_SUCCESS = 5;

    /**
     * 订单关闭
     */
    private static final int TYPE_CLOSE = 6;

    /**
     * 退货
     */
    private static final int TYPE_REFUND = 7;

    /**
     * 页面订单类型
     */
    private int orderType = TYPE_PAY;

    /**
     * 待发货订单数量
     */
    private int numsSend = 0;

    /**
     * 待付款订单数量
     */
    private int numsPay = 0;

    /**
     * 待退款订单数量
     */
    private int numsRefund = 0;

    /**
     * 每页显示行记录数量
     */
    private static final int PAGE_SIZE = 15;

    /**
     * 显示页面索引
     */
    private int pageIndex = 1;

    /**
     * 订单列表
     */
    private List<Map<String, String>> orderList = null;

    /**
     * UI线程句柄
     */
    private HandlerThread requester = null;

    /**
     * 订单适配器
     */
    private OrderAdapter adapter = null;

    /**
     * 当前选中行
     */
    private int selectedPosition = -1;

    /**
     * 搜索关键字
     */
    private String keyword = "";

    /**
     * 中心显示区域
     */
    private FrameLayout contentFrame = null;

    /**
     * 切换订单类型框
     */
    private PopupWindow typePopup = null;

    /**
     * 手势刷新容器
     */
    private RefreshableView refreshView = null;

    /**
     * 加载更多listview
     */
    private LoadMoreListView listView = null;

    /**
     * OnCreate
     * @param savedInstanceState 保存参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // 读取启动参数
        Intent intent = this.getIntent();
        // The extra is compared with equals() further down, so callers must supply it. "1" turns
        // the page into a search page. "0" gives the tabbed list that loads at once, and the
        // search button below starts this same class with "1".
        listFlag = intent.getStringExtra("flag");
        // Without a "type" extra the page opens on the awaiting-payment tab. The three counts come
        // from the caller and are shown until a response replaces them.
        orderType = intent.getIntExtra("type", TYPE_PAY);
        numsSend = intent.getIntExtra("numsSend", 0);
        numsPay = intent.getIntExtra("numsPay", 0);
        numsRefund = intent.getIntExtra("numsRefund", 0);

        // 列表初始化
        orderList = new ArrayList<Map<String, String>>();

        // 订单数量显示按钮
        sendLayout = (LinearLayout) findViewById(R.id.laySend);
        // The four category views all route to this activity's onClick, which maps the view id to
        // an order type.
        sendLayout.setOnClickListener(this);
        payLayout = (LinearLayout) findViewById(R.id.layPay);
        payLayout.setOnClickListener(this);
        refundLayout = (LinearLayout) findViewById(R.id.layRefund);
        refundLayout.setOnClickListener(this);
        otherLayout = (RelativeLayout) findViewById(R.id.layOther);
        otherLayout.setOnClickListener(this);

        // 订单数量显示
        sendCountView = (TextView) findViewById(R.id.tvSendNums);
        // These badge values are provisional: in tab mode loadStatistics overwrites all three when
        // its response arrives, and handleOrderResponse overwrites the active tab's badge with the
        // server's dataCount.
        sendCountView.setText(String.valueOf(numsSend));
        payCountView = (TextView) findViewById(R.id.tvPayNums);
        payCountView.setText(String.valueOf(numsPay));
        refundCountView = (TextView) findViewById(R.id.tvRefundNums);
        refundCountView.setText(String.valueOf(numsRefund));
        otherHintView = (TextView) findViewById(R.id.tvOtherHint);
        otherHintView.setText(R.string.OrderList_CategoryOther);

        TextView titleView = setTitleText(R.string.Title_OrderList);
        ImageButton backButton = showBackButton(); // 返回键
        // In search mode the normal title and back button give way to a search bar with a Cancel
        // button that finishes this screen, and the category row is hidden.
        if (listFlag.equals("1")) {
            backButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            // 搜索栏
            RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.layTitleSearch);
            searchLayout.setVisibility(View.VISIBLE);
            Button textButton = (Button) findViewById(R.id.btnTitleText);
            textButton.setText(R.string.Alert_Cancel);
            textButton.setVisibility(View.VISIBLE);
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderListActivity.this.finish(); // 退出
                }
            });
            // Declared final so the editor-action listener below can read the text the user typed.
            final EditTextWithDel searchInput = (EditTextWithDel) findViewById(R.id.edtSearch);
            searchInput.setHint(R.string.OrderList_SearchHint);
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Both the IME send action and a hardware Enter key start a search. The event
                    // is null for pure IME actions, which is why it is null-checked before reading
                    // its key code.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        keyword = searchInput.getText().toString().trim();
                        // An empty or all-space keyword is ignored. A real search restarts at page
                        // 1 across every status (TYPE_ALL) and shows the loading view.
                        if (keyword.length() > 0) {
                            pageIndex = 1;
                            orderType = TYPE_ALL;
                            loadOrders(true);
                        }
                    }
                    // Returning false leaves the editor's default handling of the action in place.
                    return false;
                }
            });

            LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.layCategory);
            categoryLayout.setVisibility(View.GONE);
        } else {
            // 搜索按钮
            ImageButton searchButton = (ImageButton) findViewById(R.id.btnTitleButton1);
            searchButton.setImageResource(R.drawable.icon_search);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 显示搜索页面
                    Intent intent = new Intent(OrderListActivity.this, OrderListActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            });
        }

        refreshView = (RefreshableView) findViewById(R.id.refreshableView);
        // Pull-to-refresh goes back to page 1 without the loading overlay, so handleOrderResponse
        // clears the list before adding the fresh rows.
        refreshView.setRefreshListener(new RefreshableView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadOrders(false);
            }
        }, 3);

        // 订单列表
        listView = (LoadMoreListView) findViewById(R.id.loadMoreListView);
        // Load-more sends the current pageIndex, which handleOrderResponse has already moved to
        // the next page after the previous response.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });

        // On the search page the refresh container stays hidden until a search returns rows;
        // handleOrderResponse makes it visible then.
        if (listFlag.equals("1")) {
            refreshView.setVisibility(View.GONE);
        }

        listView.setCacheColorHint(0x00000000);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.clListDivider)));
        // Half a density-independent pixel, truncated to int. For example, density 2.0 gives 1 px
        // and density 3.0 gives 1 px (1.5 truncated).
        listView.setDividerHeight((int)(0.5 * getResources().getDisplayMetrics().density));

        adapter = new OrderAdapter(this, orderList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position whose item is null is not an order row. Tapping it asks the list to
                // retry loading instead of opening a detail screen.
                if (parent.getAdapter().getItem(position) == null) {
                    listView.retryLoad();
                } else {
                    // 显示订单详情
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, String> entry = (Map<String, String>) parent.getItemAtPosition(position);
                        Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", entry.get("id"));
                        startActivityForResult(intent, REQUEST_DETAIL);
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        FrameLayout rootFrame = (FrameLayout) findViewById(R.id.layAll);
        contentFrame = (FrameLayout) findViewById(R.id.layDispAll);

        // 初始化HandlerThread
        requester = new HandlerThread(OrderListActivity.this, true);
        requester.attachLoadingView(rootFrame, contentFrame);
        requester.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) throws java.lang.Exception {
                handleOrderResponse(result);
            }

            @Override
            public void onError(int typeId, int retCode, String retMsg) {
                // Failure must re-enable the tabs that loadOrders turned off, or no further tab
                // switch would be possible.
                sendLayout.setEnabled(true);
                payLayout.setEnabled(true);
                refundLayout.setEnabled(true);
                otherLayout.setEnabled(true);
                // The error goes to whichever indicator started the request. A pull-to-refresh
                // shows the message and closes the refresh header; otherwise the list is told the
                // load failed, so the user can retry.
                if (refreshView.isRefreshing()) {
                    Toast.makeText(OrderListActivity.this, retMsg, Toast.LENGTH_LONG).show();
                    refreshView.onRefreshComplete();
                } else {
                    listView.onLoadError();
                }
            }
        });

        // 刷新订单统计和订单
        if (listFlag.equals("0")) {
            loadStatistics();
            highlightTab(orderType);
            loadOrders(true);
        }
    }

    /**
     * 高亮显示TAB
     *
     * @param type 类型
     */
    private void highlightTab(int type) {
        // Every label and count is reset to the neutral colour first, so exactly the chosen tab
        // ends up highlighted.
        TextView txtPayView = (TextView) findViewById(R.id.tvPayHint);
        TextView txtSendView = (TextView) findViewById(R.id.tvSendHint);
        TextView txtRefundView = (TextView) findViewById(R.id.tvRefundNumsHint);
        txtPayView.setTextColor(getResources().getColor(R.color.clColor333));
        payCountView.setTextColor(getResources().getColor(R.color.clColor333));
        txtSendView.setTextColor(getResources().getColor(R.color.clColor333));
        sendCountView.setTextColor(getResources().getColor(R.color.clColor333));
        txtRefundView.setTextColor(getResources().getColor(R.color.clColor333));
        refundCountView.setTextColor(getResources().getColor(R.color.clColor333));
        otherHintView.setTextColor(getResources().getColor(R.color.clColor333));
        if (type == TYPE_PAY) {
            txtPayView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            payCountView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            // Choosing one of the three fixed tabs resets the "other" label to its default text,
            // dropping any popup choice shown there before.
            otherHintView.setText(R.string.OrderList_CategoryOther);
        }
        if (type == TYPE_SEND) {
            txtSendView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            sendCountView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            otherHintView.setText(R.string.OrderList_CategoryOther);
        }
        if (type == TYPE_REFUND) {
            txtRefundView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            refundCountView.setTextColor(getResources().getColor(R.color.clTitleBackground));
            otherHintView.setText(R.string.OrderList_CategoryOther);
        }
        // The popup types (all, in transit, success, closed) highlight only the "other" label. Its
        // text is set by TypeClickListener before this runs, and it is not changed here.
        if (type == TYPE_ALL || type == TYPE_TRANSIT || type == TYPE_SUCCESS || type == TYPE_CLOSE) {
            otherHintView.setTextColor(getResources().getColor(R.color.clTitleBackground));
        }
    }

    /**
     * 切换类型标签
     * @param type 订单类型
     */
    private void selectType(int type) {
        // The highlight is redrawn even when the type is unchanged. A reload, from page 1, only
        // happens on a real change; tapping the already active tab just recolours it.
        highlightTab(type);
        if (type != orderType) {
            orderType = type;
            pageIndex = 1;
            loadOrders(true);
        }
    }

    /**
     * 点击切换标签分类显示
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The "other" view opens the status popup instead of switching directly; the type change
        // then comes from TypeClickListener.
        switch (v.getId()) {
            case R.id.layPay:
                selectType(TYPE_PAY); // 待付款
                break;
            case R.id.laySend:
                selectType(TYPE_SEND); // 待发货
                break;
            case R.id.layRefund:
                selectType(TYPE_REFUND); // 待退款
                break;
            case R.id.layOther:
                showTypePopup();
                break;
            default:
                break;
        }
    }

    /**
     * 切换类别弹窗
     */
    protected void showTypePopup() {
        // The popup view and its listeners are built on the first call only and reused after that.
        if (typePopup == null) {
            final View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_order_type, null);
            popupView.findViewById(R.id.layTypeAll).setOnClickListener(new TypeClickListener());
            popupView.findViewById(R.id.layTypeSent).setOnClickListener(new TypeClickListener());
            popupView.findViewById(R.id.layTypeSucess).setOnClickListener(new TypeClickListener());
            popupView.findViewById(R.id.layTypeClose).setOnClickListener(new TypeClickListener());
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // touchY is in the popup view's own coordinates. On release it is compared
                    // with the status list's on-screen top minus the list height times density,
                    // and a release past that bound dismisses the popup.
                    int touchY = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int[] location = new int[2];
                        popupView.findViewById(R.id.layOrderTypeList).getLocationOnScreen(location);
                        int listHeight = (int) (popupView.findViewById(R.id.layOrderTypeList).getHeight() * getResources().getDisplayMetrics().density);
                        if (touchY > location[1] - listHeight) {
                            typePopup.dismiss();
                        }
                    }
                    // Returning true consumes every touch that reaches the popup's root view
                    // itself.
                    return true;
                }
            });
            // The popup covers the whole window and takes focus. The item listeners above live
            // inside this view, so they are reused as well.
            typePopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        }

        // These settings are applied again on each call. The background is a transparent oval
        // drawable, so nothing visible is drawn behind the popup content.
        typePopup.setFocusable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setAnimationStyle(0);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        typePopup.setBackgroundDrawable(background);
        // The method toggles: calling it while the popup is showing closes it instead of showing
        // it again.
        if (typePopup.isShowing()) {
            typePopup.dismiss();
        } else {
            // The arrow icon points up while the popup is open. The dismiss listener turns it back
            // down however the popup is closed, including from TypeClickListener.
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    findViewById(R.id.ivOther).setBackgroundResource(R.drawable.icon_gray_down);
                }
            });
            findViewById(R.id.ivOther).setBackgroundResource(R.drawable.icon_gray_up);
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.layCategoryButtons);
            // Shown just under the category button row, offset by 1 dp converted to pixels with
            // the display density.
            typePopup.showAsDropDown(topLayout, 0, (int)(1 * getResources().getDisplayMetrics().density));
        }
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(boolean showLoading) {
        // The tabs are turned off so no second type switch starts while this request runs.
        // handleOrderResponse, or the error callback, turns them back on.
        sendLayout.setEnabled(false);
        payLayout.setEnabled(false);
        refundLayout.setEnabled(false);
        otherLayout.setEnabled(false);
        // All numbers are sent as strings, and the keyword is URL-encoded as UTF-8 (empty outside
        // search). If building a field throws, the error is only printed and the request still
        // goes out with the fields already set.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", AppConfig.userId);
            param.put("userPwd", AppConfig.userPwd);
            param.put("orderType", String.valueOf(orderType));
            param.put("keyInput", URLEncoder.encode(keyword, "UTF-8"));
            param.put("pageIndex", String.valueOf(pageIndex));
            param.put("pageSize", String.valueOf(PAGE_SIZE));
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        // The loading flag is true for first loads, tab switches and searches, and false for
        // pull-to-refresh and load-more, which have their own indicators.
        requester.reloadData(showLoading, "getOrderList", param.toString());
    }

    /**
     * 处理订单列表结果
     *
     * @param result 返回JSON
     * @throws java.lang.Exception 异常
     */
    private void handleOrderResponse(JSONObject result) throws java.lang.Exception {
        // An empty returnData string leaves the list, badges and pageIndex as they are. The tabs
        // are still re-enabled and the running indicator is still closed below.
        if (result.getString("returnData").length() > 0) {
            // The first page replaces the current rows; later pages are appended to them.
            if (pageIndex == 1) {
                orderList.clear();
            }
            JSONObject returnData = result.getJSONObject("returnData");
            // dataCount is the server's total for this type across all pages. It feeds the active
            // tab's badge and the load-more limit further down.
            int itemCount = Integer.valueOf(returnData.getString("dataCount"));
            if (orderType == TYPE_PAY) {
                payCountView.setText(String.valueOf(itemCount));
            }
            if (orderType == TYPE_SEND) {
                sendCountView.setText(String.valueOf(itemCount));
            }
            if (orderType == TYPE_REFUND) {
                refundCountView.setText(String.valueOf(itemCount));
            }

            if (itemCount > 0 && returnData.getString("orderList").length() > 0) {
                JSONArray orders = returnData.getJSONArray("orderList");
                for (int i = 0; i < orders.length(); i += 1) {
                    // Each order is copied into a flat map of strings. The buyer name is
                    // URL-decoded and money is reformatted to two decimals (for example "12.5"
                    // becomes "12.50"). image and title start blank and are filled by getView from
                    // the first product, and freeze defaults to "0" when the server omits it.
                    JSONObject orderItem = (JSONObject) orders.opt(i);
                    Map<String, String> entry = new HashMap();
                    entry.put("id", orderItem.getString("id"));
                    entry.put("name", URLDecoder.decode(orderItem.getString("name"), "UTF-8"));
                    entry.put("nums", orderItem.getString("nums"));
                    entry.put("money", String.format("%.2f", CommonUtils.parseDoubleSafe(orderItem.getString("money"))));
                    entry.put("productList", orderItem.getString("productList"));
                    entry.put("status", orderItem.getString("status"));
                    entry.put("score", orderItem.getString("score"));
                    entry.put("image", "");
                    entry.put("title", "");
                    entry.put("orderNo", orderItem.getString("orderNo"));
                    entry.put("time", orderItem.getString("time"));
                    entry.put("mnyTransit", orderItem.getString("mnyTransit")); // 快递费
                    entry.put("oldTransit", orderItem.getString("oldTransit"));
                    entry.put("favourSeller", orderItem.getString("favourSeller"));
                    entry.put("favourMinMny", orderItem.getString("favourMinMny"));
                    if (orderItem.has("freeze")) {
                        entry.put("freeze", orderItem.getString("freeze"));
                    } else {
                        entry.put("freeze", "0");
                    }
                    orderList.add(entry);
                }
            }

            // With no rows, a placeholder replaces the list, with a different message on the
            // search page. Otherwise a toast shows loaded over total rows, for example "15/40"
            // after the first page.
            if (orderList.size() <= 0) {
                refreshView.setVisibility(View.GONE);
                if (listFlag.equals("1")) {
                    showNullData(contentFrame, getString(R.string.OrderList_NoSearchData), -1);
                } else {
                    showNullData(contentFrame, getString(R.string.OrderList_NoData), -1);
                }
            } else {
                hideNullData(contentFrame);
                refreshView.setVisibility(View.VISIBLE);
                Toast.makeText(this, String.valueOf(orderList.size()) + "/" + String.valueOf(itemCount), Toast.LENGTH_SHORT).show();
            }
            // pageIndex moves on after each non-empty response, for example from 1 to 2 after the
            // first page, so the next load-more asks for the following page.
            pageIndex += 1; // 继续次页
            if (pageIndex == 2) {
                // After a first page the adapter is set again, which puts the list back at its
                // top. Later pages only notify the adapter, so the scroll position is kept while
                // rows are appended.
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Loading more stays on while the orders loaded are fewer than the server's total
            // dataCount. For example, with dataCount 40 and PAGE_SIZE 15, it is still on after 30
            // rows and turns off once 40 are shown.
            listView.setCanLoadMore((orderList.size() < itemCount));
        }
        // The tabs turned off by loadOrders are re-enabled on every successful response, whether
        // or not it held data.
        sendLayout.setEnabled(true);
        payLayout.setEnabled(true);
        refundLayout.setEnabled(true);
        otherLayout.setEnabled(true);
        // Whichever indicator started the request is completed: the refresh header for
        // pull-to-refresh, otherwise the list's load-more state.
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        } else {
            listView.onLoadFinished();
        }
    }

    /**
     * 订单列表适配器
     */
    private class OrderAdapter extends BaseAdapter {

        /**
         * Holds the same list object as orderList, so changes made by the activity appear after
         * notifyDataSetChanged without copying.
         */
        List<Map<String, String>> orders;
        OrderAdapter(Context context, List<Map<String, String>> result) {
            orders = result;
        }

        /**
         * 获取条目数量
         *
         * @return 条目数量
         */
        @Override
        public int getCount() {
            return orders.size();
        }

        /**
         * 获取条目对象
         *
         * @param position 位置
         * @return 对象
         */
        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        /**
         * 获取条目ID
         *
         * @param position 位置
         * @return ID
         */
        @Override
        public long getItemId(int position) {
            // The row position serves as the id; rows are looked up by the "id" value in their
            // map, not by this number.
            return position;
        }

        /**
         * 获取当前行对应的View
         *
         * @param position 当前行位置
         * @param convertView View
         * @param parent 父视图
         * @return View
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (orders.size() <= 0) {
                convertView = null;
            } else {
                List<Map<String, String>> productList = new ArrayList();
                if (convertView == null) {
                    convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.list_order, null);
                }

                // The status is clamped to 1..5: "0", "6" or unparsable text become 1, while "3"
                // stays 3. It is then used as a 1-based index into strOrderStatusHint, so that
                // array needs at least five entries.
                int status = CommonUtils.parseIntSafe(orders.get(position).get("status"));
                if (status <= 1 || status > 5) {
                    status = 1;
                }

                String id = orders.get(position).get("id"); // 订单ID
                String image = "";
                String title = "";
                productList.clear();

                // The product JSON is parsed again on every bind. If parsing fails partway, only
                // the products read before the failure are kept; with none, image and title stay
                // blank.
                String strProducts = orders.get(position).get("productList"); // 订单商品列表
                try {
                    JSONArray products = new JSONArray(strProducts);
                    for (int i = 0; i < products.length(); i += 1) {
                        JSONObject product = (JSONObject) products.opt(i);
                        Map<String, String> entry = new HashMap();
                        entry.put("id", product.getString("id"));
                        entry.put("title", URLDecoder.decode(product.getString("title"), "UTF-8"));
                        entry.put("image", product.getString("image"));
                        productList.add(entry);
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }

                if (productList.size() > 0) {
                    image = productList.get(0).get("image");
                    title = productList.get(0).get("title");
                }
                // The first product's image and title are written back into the shared row map,
                // replacing the blanks set by handleOrderResponse.
                orders.get(position).put("image", image);
                orders.get(position).put("title", title);

                TextView orderNoView = (TextView) convertView.findViewById(R.id.tvOrderNo);
                orderNoView.setText(orders.get(position).get("orderNo"));

                TextView statusView = (TextView) convertView.findViewById(R.id.tvOrderStatus);
                // Status 2 (shown with the send button below) is drawn in red; every other status
                // uses grey.
                if (status == 2) {
                    statusView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    statusView.setTextColor(getResources().getColor(R.color.clColor666));
                }
                // A frozen order ("freeze" equals "1") gets an extra hint after its status text,
                // and further down all its action buttons are hidden.
                if (orders.get(position).get("freeze").equals("1")) {
                    statusView.setText(getResources().getStringArray(R.array.strOrderStatusHint)[status - 1] + getString(R.string.OrderDetail_FreezeHint));
                } else {
                    statusView.setText(getResources().getStringArray(R.array.strOrderStatusHint)[status - 1]);
                }

                // 显示订单第一个商品图片
                ImageLoader2.loadImage("/2298seller/cache/", (ImageView)convertView.findViewById(R.id.imgPhoto),
                        image,
                        (int)OrderListActivity.this.getResources().getDimension(R.dimen.order_list_image_width),
                        (int)OrderListActivity.this.getResources().getDimension(R.dimen.order_list_image_height),
                        R.drawable.product_default, null);

                TextView buyerNameView = (TextView) convertView.findViewById(R.id.tvOrderBuyer);
                buyerNameView.setText(CommonUtils.maskPhoneNumber(orders.get(position).get("name")));

                TextView moneyHintView = (TextView) convertView.findViewById(R.id.txtOrderMoneyHint);
                // Statuses 1 and 5 use the first money label; statuses 2 to 4 use the second.
                if (status == 1 || status == 5) {
                    moneyHintView.setText(R.string.OrderList_Money1Hint);
                } else {
                    moneyHintView.setText(R.string.OrderList_Money2Hint);
                }

                double money = CommonUtils.parseDoubleSafe(orders.get(position).get("money"));
                TextView moneyView = (TextView) convertView.findViewById(R.id.tvOrderMoney);
                moneyView.setText(String.format("%.2f", money));

                // computeOrderMoney rebuilds the original total from the products plus oldTransit.
                // When it differs from the stored money, the original is shown struck through. For
                // example, 2 × 10.00 plus 5.00 transit gives 25.00; if money is 22.00, "25.00"
                // appears crossed out.
                double sumMoney = computeOrderMoney(position);
                LinearLayout editLayout = (LinearLayout) convertView.findViewById(R.id.layPriceEdit);
                if (money != sumMoney) {
                    editLayout.setVisibility(View.VISIBLE);
                    TextView oldMoneyView = (TextView) convertView.findViewById(R.id.tvOldMoney);
                    oldMoneyView.setText(String.format(getString(R.string.OrderList_MoneyEditHint), sumMoney));
                    oldMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 给原价文字中间加一条线
                } else {
                    editLayout.setVisibility(View.GONE);
                }

                TextView hintView = (TextView) convertView.findViewById(R.id.tvOrderRefund);
                if (hasRefundProduct(position)) { // 退款商品标识
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }

                TextView numView = (TextView) convertView.findViewById(R.id.tvOrderNums);
                // nums is parsed to an int before formatting, so missing or malformed text takes
                // whatever value parseIntSafe returns for it.
                numView.setText(String.format(getString(R.string.OrderList_OrderNumsHint), CommonUtils.parseIntSafe(orders.get(position).get("nums"))));

                String orderTime = orders.get(position).get("time");
                TextView timeView = (TextView) convertView.findViewById(R.id.tvOrderTime);
                timeView.setText(orderTime); // 下单时间

                // An order counts as recent unless its date parses and lies more than 90 days
                // back. Only text with a '-' after its first character is parsed, reading a
                // leading yyyy-MM-dd as local midnight. The millisecond gap is divided by 86400000
                // with truncation, so 90.9 days counts as 90 and stays recent. A parse failure
                // keeps true.
                boolean isRecentOrder = true;
                if (orderTime.indexOf('-') > 0) { // 检查下订单时间
                    SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        Date orderDate = fullFormat.parse(orderTime);
                        Date nowDate = new Date();
                        GregorianCalendar calendar1 = new GregorianCalendar();
                        GregorianCalendar calendar2 = new GregorianCalendar();
                        calendar1.setTime(orderDate);
                        calendar2.setTime(nowDate);
                        long diffDays = (calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / 86400000;
                        if (diffDays <= 90) {
                            isRecentOrder = true;
                        } else {
                            isRecentOrder = false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Buttons depend on status: 1 shows modify price and close, 2 shows send, 3 shows
                // tracking, 4 shows tracking only for recent orders, and 5 shows none. Each
                // button's tag holds the order id because recycled views cannot rely on a fixed
                // position, and a new listener is attached on every bind.
                LinearLayout buttonLayout = (LinearLayout) convertView.findViewById(R.id.layButton);
                if (orders.get(position).get("freeze").equals("1")) {
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    Button button1 = (Button) convertView.findViewById(R.id.button1);
                    Button button2 = (Button) convertView.findViewById(R.id.button2);
                    if (status == 1) { // 显示“修改价格”、“关闭订单”按钮
                        buttonLayout.setVisibility(View.VISIBLE);
                        button1.setText(R.string.OrderList_BtnModiMoney);
                        button1.setTag(id);
                        button1.setOnClickListener(new ModifyClickListener());
                        button1.setVisibility(View.VISIBLE);
                        button2.setText(R.string.OrderList_BtnClose);
                        button2.setTag(id);
                        button2.setOnClickListener(new CloseClickListener());
                        button2.setVisibility(View.VISIBLE);
                    } else if (status == 2) { // 显示“发货”按钮
                        buttonLayout.setVisibility(View.VISIBLE);
                        button1.setText(R.string.OrderList_BtnSend);
                        button1.setTag(id);
                        button1.setOnClickListener(new SendClickListener());
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.GONE);
                    } else if (status == 3) { // 显示物流按钮
                        buttonLayout.setVisibility(View.VISIBLE);
                        button1.setText(R.string.OrderList_BtnTransit);
                        button1.setTag(id);
                        button1.setOnClickListener(new TransitClickListener());
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.GONE);
                    } else if (status == 4) { // 90天内的订单显示物流按钮
                        if (isRecentOrder) {
                            buttonLayout.setVisibility(View.VISIBLE);
                            button1.setText(R.string.OrderList_BtnTransit);
                            button1.setTag(id);
                            button1.setOnClickListener(new TransitClickListener());
                            button1.setVisibility(View.VISIBLE);
                            button2.setVisibility(View.GONE);
                        } else {
                            buttonLayout.setVisibility(View.GONE);
                        }
                    } else {
                        buttonLayout.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * 发货
     */
    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The row is found again by the id in the tag. selectedPosition is kept for
            // onActivityResult, and if the id is no longer in the list (-1) nothing is started.
            selectedPosition = indexOfOrder(v.getTag().toString());
            if (selectedPosition >= 0) {
                Intent intent = new Intent(OrderListActivity.this, OrderSendActivity.class);
                intent.putExtra("id", orderList.get(selectedPosition).get("id"));
                // The flag is sent as an int extra here, unlike the string flag this activity
                // reads in onCreate.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, REQUEST_SEND);
            }
        }
    }

    /**
     * 查询物流
     */
    private class TransitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectedPosition = indexOfOrder(v.getTag().toString());
            // Tracking is started with startActivity, not for a result, so returning from it
            // changes nothing in this list.
            if (selectedPosition >= 0) {
                Intent intent = new Intent(OrderListActivity.this, OrderTransitActivity.class);
                intent.putExtra("id", orderList.get(selectedPosition).get("id"));
                intent.putExtra("orderNo", orderList.get(selectedPosition).get("orderNo"));
                intent.putExtra("productList", orderList.get(selectedPosition).get("productList"));
                startActivity(intent);
            }
        }
    }

    /**
     * 修改价格
     */
    private class ModifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectedPosition = indexOfOrder(v.getTag().toString());
            if (selectedPosition >= 0) {
                Intent intent = new Intent(OrderListActivity.this, OrderModifyActivity.class);
                intent.putExtra("id", orderList.get(selectedPosition).get("id")); // 订单ID
                // The freight amount is passed as a parsed double, while the product list and
                // favour fields go over as their raw strings.
                intent.putExtra("mnyTransit", CommonUtils.parseDoubleSafe(orderList.get(selectedPosition).get("mnyTransit"))); // 运费
                intent.putExtra("productList", orderList.get(selectedPosition).get("productList")); // 商品列表
                intent.putExtra("favourSeller", orderList.get(selectedPosition).get("favourSeller"));
                intent.putExtra("favourMinMny", orderList.get(selectedPosition).get("favourMinMny"));
                startActivityForResult(intent, REQUEST_MODIFY);
            }
        }
    }

    /**
     * 关闭订单
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // selectedPosition is set before launching. onActivityResult later removes or patches
            // that index when the close succeeds.
            selectedPosition = indexOfOrder(v.getTag().toString());
            if (selectedPosition >= 0) {
                Intent intent = new Intent(OrderListActivity.this, OrderCloseActivity.class);
                intent.putExtra("id", orderList.get(selectedPosition).get("id"));
                startActivityForResult(intent, REQUEST_CLOSE);
            }
        }
    }

    /**
     * 计算订单总金额
     *
     * @param index 订单索引
     * @return 总金额
     */
    public double computeOrderMoney(int index) {
        // Each product's price is rounded to two decimals and multiplied by its integer quantity,
        // then oldTransit is added and the total rounded. For example, prices "9.995" × 2 and "5"
        // × 1 with oldTransit "3" give 25.00 + 3.00 = 28.00, assuming roundTwoDecimalsOfString
        // rounds half up.
        double sumMoney = 0;
        try {
            JSONArray products = new JSONArray(orderList.get(index).get("productList")); // 订单商品列表
            for (int i = 0; i < products.length(); i += 1) {
                JSONObject product = (JSONObject) products.opt(i);
                sumMoney += CommonUtils.roundTwoDecimalsOfString(product.get("price").toString()) * CommonUtils.parseIntSafe(product.get("nums").toString());
            }
        } catch (java.lang.Exception e) {
            // If the product JSON or a product's price/nums fails, the error is only printed.
            // Products summed before the failure still count, and oldTransit is added anyway.
            e.printStackTrace();
        }
        // 总金额=商品金额+oldTransit
        sumMoney += CommonUtils.roundTwoDecimalsOfString(orderList.get(index).get("oldTransit"));
        return CommonUtils.roundTwoDecimals(sumMoney);
    }

    /**
     * 判断订单是否含有退款商品
     *
     * @param index 订单索引
     * @return true: 包含退货
     */
    private boolean hasRefundProduct(int index) {
        // Returns true as soon as a product's refund field equals "1". Bad JSON or a product
        // without that field ends the scan through the catch, giving false unless an earlier
        // product already returned true.
        try {
            JSONArray products = new JSONArray(orderList.get(index).get("productList")); // 订单商品列表
            for (int i = 0; i < products.length(); i += 1) {
                JSONObject product = (JSONObject) products.opt(i);
                if (product.getString("refund").equals("1")) {
                    return true;
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 订单分类统计
     */
    private void loadStatistics() {
        // This local instance shadows the field, so the list requester and its callbacks are
        // untouched. It gets no loading view, and its errors are ignored, leaving the badges at
        // their previous values.
        HandlerThread requester = new HandlerThread(OrderListActivity.this);
        requester.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onError(int typeId, int retCode, String retMsg) {
            }

            @Override
            public void onSuccess(JSONObject result) throws java.lang.Exception {
                JSONObject returnData = result.getJSONObject("returnData");
                // All three badges are replaced from the response, overriding both the launch
                // extras and any dataCount shown by handleOrderResponse.
                numsSend = CommonUtils.parseIntSafe(returnData.getString("numsSend"));
                numsPay = CommonUtils.parseIntSafe(returnData.getString("numsPay"));
                numsRefund = CommonUtils.parseIntSafe(returnData.getString("numsRefund"));
                sendCountView.setText(String.valueOf(numsSend));
                payCountView.setText(String.valueOf(numsPay));
                refundCountView.setText(String.valueOf(numsRefund));
            }
        });
        JSONObject param = new JSONObject();
        try {
            param.put("userId", AppConfig.userId);
            param.put("userPwd", AppConfig.userPwd);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        // Only the user credentials are sent; the counts do not depend on the current tab or
        // keyword.
        requester.requestData(false, "getSellerOrderStatistics", param.toString());
    }

    /**
     * 获取订单在订单列表中的位置
     *
     * @param parentId 订单ID
     * @return 如果找到返回索引，否则-1
     */
    public int indexOfOrder(String parentId) {
        // Linear scan returning the first row whose id matches, or -1 when none does. Callers
        // treat -1 as "do nothing".
        for (int i = 0; i < orderList.size(); i += 1) {
            if (orderList.get(i).get("id").equals(parentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 切换类型弹出框点击处理
     */
    private class TypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts from the current type and label, so a click on an unmapped view only closes
            // the popup and re-applies the current highlight.
            int type = orderType;
            String title = otherHintView.getText().toString();
            switch (v.getId()) {
                case R.id.layTypeAll:
                    type = TYPE_ALL;
                    title = getString(R.string.OrderList_CategoryAll);
                    break;
                case R.id.layTypeSent:
                    type = TYPE_TRANSIT;
                    title = getString(R.string.OrderList_CategorySent);
                    break;
                case R.id.layTypeSucess:
                    type = TYPE_SUCCESS;
                    title = getString(R.string.OrderList_CategorySucess);
                    break;
                case R.id.layTypeClose:
                    type = TYPE_CLOSE;
                    title = getString(R.string.OrderList_CategoryClose);
                    break;
                default:
                    break;
            }
            // Dismissing first runs the dismiss listener, which turns the arrow icon back down.
            typePopup.dismiss();
            // The label is set before selectType, and highlightTab leaves this text alone for the
            // popup types.
            otherHintView.setText(title);
            selectType(type);
        }
    }

    /**
     * 处理订单详情，订单发货，订单修改，关闭订单返回
     *
     * @param requestCode 请求类型
     * @param resultCode 请求结果
     * @param intent 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only successful results act. Every one reloads the tab counts, since closing, sending or
        // editing an order can move it between categories.
        if (resultCode == RESULT_OK) {
            loadStatistics();
            // Returning from detail reloads from page 1, because the detail screen may have
            // changed any field of the order.
            if (requestCode == REQUEST_DETAIL) { // 订单详情
                pageIndex = 1;
                loadOrders(true);
            } else if (selectedPosition >= 0) { // 其它
                if (requestCode == REQUEST_CLOSE) { // 订单关闭
                    // In the all-status view a closed order stays and gets status "5", which
                    // getView draws without buttons. In a filtered tab the row is removed, which
                    // shifts the following rows up by one.
                    if (orderType == TYPE_ALL) { // 全部
                        orderList.get(selectedPosition).put("status", "5");
                    } else {
                        orderList.remove(selectedPosition);
                    }
                }
                // A price change reloads from page 1 so money and the original-price check come
                // back from the server.
                if (requestCode == REQUEST_MODIFY) { // 订单修改
                    pageIndex = 1;
                    loadOrders(true);
                }
                if (requestCode == REQUEST_SEND) { // 订单发货
                    // In the all-status view a sent order gets status "3" and shows the tracking
                    // button. In a filtered tab it is removed.
                    if (orderType == TYPE_ALL) { // 全部
                        orderList.get(selectedPosition).put("status", "3");
                    } else {
                        orderList.remove(selectedPosition);
                    }
                }
                // Redraws after the local patch or removal; the reload path redraws again when its
                // response arrives.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
