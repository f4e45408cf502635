/*
 * Lets the seller ship orders by choosing an express company and entering or scanning a tracking
 * number. With the "flag" extra at 0, it first fetches the list of order ids awaiting shipment,
 * starts at the order matching the "id" extra and pages through the list; otherwise it shows only
 * the order given by "id". Each shown order's detail is fetched through orderDetailThread, which
 * initOrderDetail must create before loadOrderDetail runs. Sending posts the order id, express
 * name and number. In paging mode the sent order is then dropped from orderList and the next one
 * is loaded, and the activity closes once none remain.
 */
package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.ScanerActivity;
import com.qh.utils.HandlerThread;
import com.qh.widget.EditTextWithDel;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSendActivity extends MyActivity implements View.OnClickListener {

    /**
     * Request codes told apart in onActivityResult: the express picker returns its choice under
     * "transit", the scanner returns its text under "code".
     */
    private final static int REQUEST_SELECT_EXPRESS = 100;
    private final static int REQUEST_SCAN_CODE = 101;

    private String orderId = "";
    /**
     * One map per pending order, holding only its "id". It is filled by parseOrderList and shrinks
     * after each successful send in paging mode.
     */
    private List<Map<String, String>> orderList;
    private int mode = 0;      //模式：0-翻页模式，1-非翻页模式
    private HandlerThread orderListThread = null;
    private HandlerThread orderDetailThread = null;

    /**
     * Position of the shown order in orderList. orderCount is the server's "dataCount", is
     * decremented for each sent order, and is the bound the next button checks.
     */
    private int currentIndex = 0;
    private int orderCount = 0;
    /**
     * Chosen express company. It stays set across orders, so consecutive shipments reuse it, while
     * the tracking number input is cleared on each order change.
     */
    private String expressName = "";
    /**
     * Set by showOrderDetail when any product of the shown order has a refund; it switches the
     * send confirmation to the refund warning text.
     */
    private boolean hasRefundItems = false;

    private TextView titleView = null;
    private LinearLayout contentLayout = null;
    private LinearLayout productListLayout = null;
    private PopupWindow popupWindow = null;

    private RelativeLayout expressLayout = null;
    private TextView expressNameView = null;
    private EditTextWithDel expressCodeInput = null;
    private TextView preOrderButton = null;
    private TextView nextOrderButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_send);
        titleView = setTitleText(R.string.Title_OrderSend);
        showBackButton();

        Intent intent = getIntent();
        // Initial order id. In paging mode it only selects the start position and is then replaced
        // by each shown order's id.
        orderId = intent.getStringExtra("id");
        mode = intent.getIntExtra("flag", 0);
        orderList = new ArrayList<>();
        contentLayout = (LinearLayout) findViewById(R.id.layDispAll);
        productListLayout = (LinearLayout) findViewById(R.id.layProductList);

        expressLayout = (RelativeLayout) findViewById(R.id.laySelExpress);
        expressLayout.setOnClickListener(this);
        expressNameView = (TextView) findViewById(R.id.tvExpress);
        expressCodeInput = (EditTextWithDel) findViewById(R.id.edtQrcode);
        ImageView scanButton = (ImageView) findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this);
        preOrderButton = (TextView) findViewById(R.id.btnPreOrder);
        preOrderButton.setOnClickListener(this);
        TextView sendButton = (TextView) findViewById(R.id.btnOkSend);
        sendButton.setOnClickListener(this);
        nextOrderButton = (TextView) findViewById(R.id.btnNextOrder);
        nextOrderButton.setOnClickListener(this);

        // Paging mode shows the previous/next buttons and waits for the list before loading any
        // detail; the other mode loads the given order's detail at once.
        if (mode == 0) {
            preOrderButton.setVisibility(View.VISIBLE);
            nextOrderButton.setVisibility(View.VISIBLE);
            sendButton.setBackgroundResource(R.drawable.btn_rect_cyan_selector);
            sendButton.setTextColor(getResources().getColor(R.color.white));

            FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.layAll);
            orderListThread = new HandlerThread(this);
            orderListThread.attachLoadingView(loadingLayout, contentLayout);
            orderListThread.setResultCallback(new HandlerThread.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject data) throws Exception {
                    parseOrderList(data);
                    // An id that is not in the list starts at the first order, as no id does.
                    currentIndex = 0;
                    if (orderId != null) {
                        for (int i = 0;i < orderList.size();i++) {
                            if (orderList.get(i).get("id").equals(orderId)) {
                                currentIndex = i;
                                break;
                            }
                        }
                    } else {
                        currentIndex = 0;
                    }
                    // Guards against an empty list, in which case no detail is requested;
                    // parseOrderList already reports that case with its alert.
                    if (currentIndex >= 0 && currentIndex < orderList.size()) {
                        updateNavigation(currentIndex);
                        orderId = orderList.get(currentIndex).get("id");
                        initOrderDetail();
                    }
                }

                @Override
                public void onError(int code, int msgId, String message) {}
            });

            loadOrderList();
        }
        else {
            preOrderButton.setVisibility(View.GONE);
            nextOrderButton.setVisibility(View.GONE);
            sendButton.setBackgroundResource(R.drawable.btn_rect_gray_selector);
            sendButton.setTextColor(getResources().getColor(R.color.clTitleBackground));

            initOrderDetail();
        }
    }

    /**
     * Requests the pending-shipment list with the stored credentials; the result arrives in the
     * callback set in onCreate. A JSON error only prints its trace, and the request still goes
     * out.
     */
    protected void loadOrderList() {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("userId", AppConfig.userId);
            dataObj.put("userPwd", AppConfig.userPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        orderListThread.reloadData(true, "getOrderSendList", dataObj.toString());
    }

    /**
     * Reads "dataCount" into orderCount and appends each "id" from "orderList"; an empty
     * "returnData" or "orderList" string adds nothing. When the count is zero or less, the content
     * is hidden and a non-cancelable alert closes the activity on OK. orderList is appended to
     * rather than cleared, and here it is loaded once, from onCreate.
     */
    private void parseOrderList(JSONObject responseData) throws Exception {
        if (responseData.getString("returnData").length() > 0) {
            JSONObject returnDataObj = responseData.getJSONObject("returnData");
            orderCount = Integer.valueOf(returnDataObj.getString("dataCount"));
            if (orderCount > 0) {
                if (returnDataObj.getString("orderList").length() > 0) {
                    JSONArray jsonArray = returnDataObj.getJSONArray("orderList");
                    for (int i = 0;i < jsonArray.length();i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("id", jsonObj.getString("id"));
                        orderList.add(item);
                    }
                }
            }
        }

        if (orderCount <= 0) {
            contentLayout.setVisibility(View.GONE);
            new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Information)).setDetail(getString(R.string.OrderSend_NoSentOrderHint)).setCancelable(false).setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrderSendActivity.this.finish();
                }
            }).show();
        }
    }

    /**
     * Creates the detail request thread, bound to the same loading view, and fetches the current
     * order. It is called once per activity; later order changes reuse the thread through
     * loadOrderDetail.
     */
    private void initOrderDetail() {
        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.layAll);
        orderDetailThread = new HandlerThread(this);
        orderDetailThread.attachLoadingView(loadingLayout, contentLayout);
        orderDetailThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) throws Exception {
                showOrderDetail(data);
            }

            @Override
            public void onError(int code, int msgId, String message) {}
        });

        loadOrderDetail();
    }

    /**
     * Sends the current orderId, so callers must set it first; the reply reaches showOrderDetail.
     */
    protected void loadOrderDetail() {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("userId", AppConfig.userId);
            dataObj.put("userPwd", AppConfig.userPwd);
            dataObj.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        orderDetailThread.reloadData(true, "getOrderDetail", dataObj.toString());
    }

    /**
     * Buyer name, phone, address and memo are URL-decoded as UTF-8, and "--" is removed from the
     * phone. A key absent from the response leaves that view's current text. Products are drawn
     * with the renderer from OrderDetailActivity, whose packed return value is not used here.
     */
    protected void showOrderDetail(JSONObject responseData) throws Exception {
        if (responseData.getString("returnData").length() > 0) {
            JSONObject returnDataObj = responseData.getJSONObject("returnData");

            if (returnDataObj.has("buyName")) {
                TextView nameText = (TextView) findViewById(R.id.txtBuyName);
                nameText.setText(URLDecoder.decode(returnDataObj.getString("buyName"), "UTF-8"));
            }
            if (returnDataObj.has("buyTel")) {
                TextView phoneText = (TextView) findViewById(R.id.txtBuyTel);
                phoneText.setText(URLDecoder.decode(returnDataObj.getString("buyTel"), "UTF-8").replace("--", ""));
            }
            if (returnDataObj.has("buyAddress")) {
                TextView addressText = (TextView) findViewById(R.id.txtBuyAddress);
                addressText.setText(URLDecoder.decode(returnDataObj.getString("buyAddress"), "UTF-8"));
            }
            if (returnDataObj.has("buyMemo")) {
                TextView memoText = (TextView) findViewById(R.id.tvBuyerMemo);
                memoText.setText(URLDecoder.decode(returnDataObj.getString("buyMemo"), "UTF-8"));
            }

            // Reset first, so an order without a product list never inherits the previous order's
            // refund flag.
            hasRefundItems = false;
            if (returnDataObj.getString("productList").length() > 0) {
                OrderDetailActivity.renderProductList(this, productListLayout, returnDataObj.getString("productList"));

                hasRefundItems = hasRefund(returnDataObj.getString("productList"));
            }
        }
    }

    /**
     * Returns true as soon as any product's "refund" is not the string "0". For refunds "0", "2",
     * "0" it stops at the second item; an empty array gives false.
     */
    private boolean hasRefund(String productList) throws JSONException {
        boolean res = false;

        JSONArray jsonArray = new JSONArray(productList);
        for (int i = 0;i < jsonArray.length();i++) {
            JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
            if (!jsonObj.getString("refund").equals("0")) {
                res = true;
                break;
            }
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.laySelExpress:
                // Passes the current express name under "transit" and picks up the selection in
                // onActivityResult.
                Intent intent = new Intent(OrderSendActivity.this, TransitListActivity.class);
                intent.putExtra("transit", expressName);
                startActivityForResult(intent, REQUEST_SELECT_EXPRESS);
                break;
            case R.id.btnScan:
                Intent scannerIntent = new Intent(OrderSendActivity.this, ScanerActivity.class);
                startActivityForResult(scannerIntent, REQUEST_SCAN_CODE);
                break;
            case R.id.btnPreOrder:
                // Moves back only above index 0, then refreshes navigation and fetches the newly
                // selected order's detail.
                if (currentIndex > 0) {
                    currentIndex--;
                    updateNavigation(currentIndex);
                    orderId = orderList.get(currentIndex).get("id");

                    loadOrderDetail();
                }
                break;
            case R.id.btnOkSend:
                confirmSend();
                break;
            case R.id.btnNextOrder:
                // The upper bound is orderCount: from index 1 of 3 this moves to 2, and at index 2
                // nothing happens.
                if (currentIndex < orderCount - 1) {
                    currentIndex++;
                    updateNavigation(currentIndex);
                    orderId = orderList.get(currentIndex).get("id");

                    loadOrderDetail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order that an express company is chosen, then that a tracking number is entered
     * (OK on that alert focuses the input). Only then does it ask for confirmation, using the
     * refund warning text when hasRefundItems is set. Only OK on the confirmation posts the
     * shipment.
     */
    private void confirmSend() {
        if (expressName.length() <= 0) {
            new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Information)).setDetail(getString(R.string.OrderSend_NoExpress)).setPositiveButton(getString(R.string.Alert_Ok), null).show();
        }
        else if (expressCodeInput.getText().length()<=0){
            new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Information)).setDetail(getString(R.string.OrderSend_NoExpressCode)).setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    expressCodeInput.requestFocus();
                }
            }).show();
        }
        else {
            String confirmHint = getString(R.string.OrderSend_SendConfirmHint);
            if (hasRefundItems) {
                confirmHint = getString(R.string.OrderSend_SendConfirmHint2);
            }
            new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Question)).setDetail(confirmHint).setNegativeButton(getString(R.string.Alert_Cancel), null).setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A separate request thread without a loading view; it uses requestData rather
                    // than the reloadData used for the list and detail.
                    HandlerThread sendThread = new HandlerThread(OrderSendActivity.this);
                    sendThread.setResultCallback(new HandlerThread.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject data) throws Exception {
                            Toast.makeText(OrderSendActivity.this, R.string.OrderSend_SendOkHint, Toast.LENGTH_SHORT).show();

                            // In paging mode the sent order is removed and whichever order now
                            // sits at the same index is shown. For example, with 3 orders and
                            // index 0 sent, the index stays 0 and shows the former second order.
                            if (mode == 0) {
                                if (orderCount > 1) {
                                    orderList.remove(currentIndex);
                                    orderCount--;
                                    // the sent order was the last one: show the new last order
                                    if (currentIndex >= orderList.size()) {
                                        currentIndex = orderList.size() - 1;
                                    }
                                    updateNavigation(currentIndex);
                                    orderId = orderList.get(currentIndex).get("id");
                                    loadOrderDetail();
                                } else {
                                    // The last remaining order was sent; OK on this alert closes
                                    // the activity.
                                    new MyAlertDialog.Builder(OrderSendActivity.this).setTitle(R.string.Alert_Information).setDetail(R.string.OrderSend_AllSentHint).setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                                }
                            } else {
                                // Single-order mode reports success to the caller and closes.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onError(int code, int msgId, String message) {
                        }
                    });

                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("userId", AppConfig.userId);
                        dataObj.put("userPwd", AppConfig.userPwd);
                        dataObj.put("orderId", orderId);
                        dataObj.put("expressName", expressName);
                        // The tracking number is sent with surrounding whitespace trimmed.
                        dataObj.put("expressNo", expressCodeInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendThread.requestData(true, "setOrderSend", dataObj.toString());
                }
            }).show();
        }
    }

    /**
     * Clears the tracking number for the new order. Previous is enabled only above index 0 and
     * next only below orderCount - 1; enabled buttons take the title colour and disabled ones
     * white. The title shows a 1-based position read from currentIndex, so callers set it first:
     * index 0 of 5 orders formats as 1 and 5.
     */
    private void updateNavigation(int index) {
        expressCodeInput.setText("");

        preOrderButton.setEnabled(index > 0);
        if (preOrderButton.isEnabled()) {
            preOrderButton.setTextColor(getResources().getColor(R.color.clTitleBackground));
        } else {
            preOrderButton.setTextColor(getResources().getColor(R.color.white));
        }

        nextOrderButton.setEnabled(index < orderCount - 1);
        if (nextOrderButton.isEnabled()) {
            nextOrderButton.setTextColor(getResources().getColor(R.color.clTitleBackground));
        } else {
            nextOrderButton.setTextColor(getResources().getColor(R.color.white));
        }

        titleView.setText(String.format(getString(R.string.OrderSend_Title), currentIndex + 1, orderCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or scanner changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_EXPRESS:
                    // The name is stored whatever comes back, but the label changes only for a
                    // non-empty name.
                    expressName = data.getExtras().getString("transit");
                    if (expressName != null && expressName.length() > 0) {
                        expressNameView.setText(expressName);
                        expressNameView.setTextColor(getResources().getColor(R.color.clColor666));
                    }
                    break;
                case REQUEST_SCAN_CODE:
                    String code = data.getExtras().getString("code");
                    if (code != null && code.length() > 0) {
                        // A scanned number is lower-cased with the default locale before it fills
                        // the input.
                        code = code.toLowerCase(Locale.getDefault());
                        expressCodeInput.setText(code);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
