/*
 * Shows one seller order loaded from the server and offers the next action that fits its status.
 * onCreate reads the order id, initViews sets up a HandlerThread whose success callback passes
 * each response to showOrderDetail, and requestOrderDetail sends the getOrderDetail request.
 * showOrderDetail fills the views and stores the order number, freight, product JSON and discount
 * values in fields that the button listeners later pass to the modify, close, send and transit
 * screens. When a screen started for a result returns RESULT_OK, the order is requested again and
 * drawn again over the same views. The static renderProductList groups the product rows by id and
 * can fill any container from any context.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.braberia.cloud.ReceivedUserInfo;
import com.braberia.cloud.UserInfoManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.net.URLDecoder;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class OrderDetailActivity extends MyActivity {

    /**
     * Request codes for the three screens that return a result; onActivityResult does not tell
     * them apart, so RESULT_OK from any of them triggers the same reload.
     */
    private static final int REQUEST_CLOSE_ORDER = 101;
    private static final int REQUEST_MODIFY_ORDER = 102;
    private static final int REQUEST_SEND_ORDER = 103;

    /**
     * orderId comes from the launching intent; the other five fields are copied from each detail
     * response in showOrderDetail and read by the listeners at click time, so after a reload the
     * listeners pass on the newest values.
     */
    private String orderId = "";
    private String orderNo = "";
    private String productListJson = "";
    private String favourSeller = "";
    private String favourMinMny = "";
    /**
     * Freight parsed from the response's tansitMoney key; it appears in the amount text and goes
     * to the modify screen as mnyTransit.
     */
    private double transitFee = 0.0;

    private LinearLayout productListLayout = null;
    /**
     * Created in initViews; requestOrderDetail relies on it already existing.
     */
    private HandlerThread handlerThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setTitleWithBack(R.string.Title_OrderDetail);

        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        this.orderId = getIntent().getStringExtra("orderId");
        this.productListLayout = findViewById(R.id.layProductList);

        // initViews must run before requestOrderDetail because the request is sent through the
        // HandlerThread that initViews creates.
        initViews();
        requestOrderDetail();
    }

    private void initViews() {
        FrameLayout viewAll = findViewById(R.id.layAll);
        LinearLayout layDispAll = findViewById(R.id.layDispAll);

        this.handlerThread = new HandlerThread(this);
        this.handlerThread.attachLoadingView(viewAll, layDispAll);

        // Successful responses are drawn through showOrderDetail; because onSuccess declares
        // Exception, a JSON or decoding failure while drawing propagates into HandlerThread.
        this.handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                showOrderDetail(response);
            }
            @Override
            public void onError(int nLoadingStage, int errorCode, String errorMessage) {

            }
        });
    }

    protected void requestOrderDetail() {
        // The credentials are read from AppConfig each time this runs, so a reload uses whichever
        // user is stored at that moment.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userId", AppConfig.userId);
            jsonParam.put("userPwd", AppConfig.userPwd);
            jsonParam.put("orderId", this.orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also called from onActivityResult, so showOrderDetail can run several times over the
        // same views and must set every view it changes.
        this.handlerThread.reloadData(true, "getOrderDetail", jsonParam.toString());
    }

    protected void showOrderDetail(JSONObject jsonResponse) throws Exception {
        // getString turns a returnData object into its JSON text; when returnData is an empty
        // string, nothing on the screen is changed.
        if (jsonResponse.getString("returnData").length() > 0) {
            JSONObject orderInfo = jsonResponse.getJSONObject("returnData");
            int nOrderStatus = CommonUtils.parseIntSafe(orderInfo.getString("orderStatus"));
            // Any status outside 1 to 5 is treated as 5, which keeps nOrderStatus - 1 a valid
            // index 0 to 4 into strOrderStatusHint; for example, a status of 0 or 7 shows the
            // fifth hint and, further down, no buttons.
            if (nOrderStatus < 1 || nOrderStatus > 5) {
                nOrderStatus = 5;
            }

            boolean bFreeze = false;
            // freezeStatus is optional, and only the string "1" marks the order frozen; a frozen
            // order gets the freeze suffix on its status text and its whole button bar is hidden.
            if (orderInfo.has("freezeStatus")) {
                bFreeze = orderInfo.getString("freezeStatus").equals("1");
            }

            TextView tvOrderNo = findViewById(R.id.tvOrderNo);
            this.orderNo = orderInfo.getString("orderNo");
            tvOrderNo.setText(this.orderNo);

            TextView tvOrderStatus = findViewById(R.id.txtOrderStatus);
            tvOrderStatus.setText(getResources().getStringArray(R.array.strOrderStatusHint)[nOrderStatus - 1]);
            // Only status 2 is drawn in red, and every other status uses clColor666.
            if (nOrderStatus == 2) {
                tvOrderStatus.setTextColor(getResources().getColor(R.color.red));
            }
            else {
                tvOrderStatus.setTextColor(getResources().getColor(R.color.clColor666));
            }
            if(bFreeze) {
                tvOrderStatus.setText(getResources().getStringArray(R.array.strOrderStatusHint)[nOrderStatus - 1]
                        + getString(R.string.OrderDetail_FreezeHint));
            }
            else {
                tvOrderStatus.setText(getResources().getStringArray(R.array.strOrderStatusHint)[nOrderStatus - 1]);
            }

            ((TextView) findViewById(R.id.tvOrderBuyer)).setText(
                    CommonUtils.maskPhoneNumber(URLDecoder.decode(orderInfo.getString("userName"), "UTF-8"))
            );

            String userName = URLDecoder.decode(orderInfo.getString("userMan"), "UTF-8");
            // buyPhone, the decoded userName, is the chat target id; buyerName uses the decoded
            // userMan and falls back to the phone when userMan is empty, and maskPhoneNumber is
            // applied in both cases.
            final String buyPhone = URLDecoder.decode(orderInfo.getString("userName"), "UTF-8");
            final String buyerName = CommonUtils.maskPhoneNumber(userName.length() > 0 ? userName : buyPhone);
            final String userImage = URLDecoder.decode(orderInfo.getString("userImage"), "UTF-8");
            findViewById(R.id.btnBuyerRong).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty phone the button does nothing; otherwise it starts the chat,
                    // stores name and portrait in UserInfoManager when an instance exists, and
                    // refreshes RongIM's user info cache with the same values.
                    if(buyPhone.length() > 0) {
                        RongIM.getInstance().startPrivateChat(OrderDetailActivity.this,
                                buyPhone, buyerName);

                        ReceivedUserInfo user = new ReceivedUserInfo();
                        user.setUserId(buyPhone);
                        user.setUserName(buyerName);
                        user.setPortrait(userImage);
                        if( UserInfoManager.getInstance() != null ) {
                            UserInfoManager.getInstance().saveUserInfo(user);
                        }

                        UserInfo userInfo = new UserInfo(buyPhone, buyerName, Uri.parse(userImage));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                }
            });

            TextView tvAllMoneyHint = findViewById(R.id.tvAllMoneyHint);
            // Statuses 1 and 5 get the MoneyNoHint label, and statuses 2 to 4 get MoneyOkHint.
            if(nOrderStatus == 1 || nOrderStatus == 5) {
                tvAllMoneyHint.setText(R.string.OrderDetail_MoneyNoHint);
            }
            else {
                tvAllMoneyHint.setText(R.string.OrderDetail_MoneyOkHint);
            }
            double mnyOrderAll = CommonUtils.parseDoubleSafe(orderInfo.getString("orderMoney"));
            this.transitFee = CommonUtils.parseDoubleSafe(orderInfo.getString("tansitMoney"));
            TextView tvAllMoney = findViewById(R.id.tvAllMoney);
            // mnyOrderProducts is the item sum plus oldTransit as computed by calculateTotal, and
            // it is set against the server's orderMoney.
            double mnyOrderProducts = calculateTotal(
                    orderInfo.getString("productList"),
                    orderInfo.getString("oldTransit")
            );
            // If they differ, the second format shows both amounts and the freight, and the tag
            // handler applies spans to any del or s tags in it; for example, items 2 x 10.50 and 1
            // x 5.00 with oldTransit 8 give 34.00, so an orderMoney of 30 selects this format.
            if(mnyOrderAll != mnyOrderProducts) {
                tvAllMoney.setText(Html.fromHtml(
                        String.format(getString(R.string.OrderDetail_MoneyDisplay2),
                                mnyOrderAll, mnyOrderProducts, this.transitFee), null,
                        new OrderDetailActivity.StrikethroughTagHandler()));
            }
            else {
                tvAllMoney.setText(Html.fromHtml(
                        String.format(getString(R.string.OrderDetail_MoneyDisplay1),
                                mnyOrderAll, this.transitFee)));
            }

            // orderTime stays empty when the key is absent; the 90-day check below needs it, and
            // an empty value fails to parse there, which leaves the order modifiable.
            String orderTime = "";
            if( orderInfo.has("orderTime")) {
                orderTime = orderInfo.getString("orderTime");
                ((TextView) findViewById(R.id.tvOrderTime)).setText(orderInfo.getString("orderTime"));
            }

            LinearLayout layPayTime = findViewById(R.id.layPayTime);
            // A pay, send or receive time that is absent or empty hides its row.
            if (orderInfo.has("payTime") && orderInfo.getString("payTime").length() > 0) {
                ((TextView) findViewById(R.id.tvPayTime)).setText(orderInfo.getString("payTime"));
            }
            else {
                layPayTime.setVisibility(View.GONE);
            }

            LinearLayout laySendTime = findViewById(R.id.laySendTime);
            if (orderInfo.has("sendTime") && orderInfo.getString("sendTime").length() > 0) {
                ((TextView) findViewById(R.id.tvSendTime)).setText(orderInfo.getString("sendTime"));
                laySendTime.setVisibility(View.VISIBLE);
            }
            else {
                laySendTime.setVisibility(View.GONE);
            }

            LinearLayout layReceiveTime = findViewById(R.id.layReceiveTime);
            if (orderInfo.has("receiveTime") && orderInfo.getString("receiveTime").length() > 0) {
                ((TextView) findViewById(R.id.tvReceiveTime)).setText(orderInfo.getString("receiveTime"));
            }
            else {
                layReceiveTime.setVisibility(View.GONE);
            }

            if( orderInfo.has("buyMemo") ) {
                ((TextView) findViewById(R.id.tvOrderMemo)).setText(
                        URLDecoder.decode(orderInfo.getString("buyMemo"), "UTF-8"));
            }

            ((TextView) findViewById(R.id.tvBuyerName)).setText(
                    URLDecoder.decode(orderInfo.getString("buyName"), "UTF-8"));

            TextView tvBuyerTel = findViewById(R.id.tvBuyerTel);
            // The decoded number is kept unchanged as the row's tag and is used for dialing; only
            // the copy on screen has "--" removed.
            String sBuyerTel = URLDecoder.decode(orderInfo.getString("buyTel"), "UTF-8");
            tvBuyerTel.setText(sBuyerTel.replace("--", ""));
            RelativeLayout layBuyerTel = findViewById(R.id.btnBuyerTel);
            layBuyerTel.setTag(sBuyerTel);
            layBuyerTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read at click time; an empty number shows no dialog, and
                    // confirming the dialog starts ACTION_CALL with a tel: URI.
                    final String sTel = view.getTag().toString();
                    if( sTel.length() > 0) {
                        new MyAlertDialog.Builder(OrderDetailActivity.this)
                                .setTitle(OrderDetailActivity.this.getString(R.string.Alert_Question))
                                .setDetail(OrderDetailActivity.this.getString(R.string.OrderDetail_DialogHint) + sTel)
                                .setPositiveButton(OrderDetailActivity.this.getString(R.string.Alert_Ok)
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent(Intent.ACTION_CALL,
                                                        Uri.parse("tel:" + sTel));
                                                OrderDetailActivity.this.startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(OrderDetailActivity.this.getString(R.string.Alert_Cancel), null)
                                .show();
                    }
                }
            });

            ((TextView) findViewById(R.id.tvBuyerAddr)).setText(
                    URLDecoder.decode(orderInfo.getString("buyAddress"), "UTF-8"));

            // The product JSON is stored even when empty so the modify and transit screens get the
            // same string; the rows are only drawn when it is non-empty.
            productListJson = orderInfo.getString("productList");
            if(productListJson.length() > 0) {
                OrderDetailActivity.renderProductList(this, productListLayout, productListJson);
            }

            // Both discount values stay raw strings and are only passed on to the modify screen.
            this.favourSeller = orderInfo.getString("favourSeller");
            this.favourMinMny = orderInfo.getString("favourMinMny");

            // Orders older than 90 days no longer offer the transit button once received
            boolean bModifyAble = true;
            // orderTime must match this pattern; any other layout throws ParseException, which is
            // logged and leaves bModifyAble true.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            try {
                Date dtOrderTime = formatter1.parse(orderTime);
                Date dtNow = new Date();
                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                cal1.setTime(dtOrderTime);
                cal2.setTime(dtNow);
                // The millisecond difference is divided by 86,400,000 and truncated, so an order
                // 90 days and 23 hours old gives 90 and stays modifiable; only 91 full days or
                // more clear the flag, and only the status 4 branch reads it.
                int day = (int)((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 *60 * 24));
                if( day > 90 ) {
                    bModifyAble = false;
                }
            }
            catch(ParseException e) {
                e.printStackTrace();
            }

            LinearLayout layButton = findViewById(R.id.layButton);
            // A frozen order shows no buttons at all, whatever its status.
            if (bFreeze) {
                layButton.setVisibility(View.GONE);
            }
            else {
                Button btn1 = findViewById(R.id.button1);
                Button btn2 = findViewById(R.id.button2);
                // Each branch sets text, tag and listener again, replacing those from an earlier
                // render: status 1 offers modify and close, 2 offers send, 3 offers transit, and 4
                // offers transit only within 90 days. The tags hold the order id, but the
                // listeners read the activity's fields.
                if( nOrderStatus == 1 ) {
                    layButton.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.OrderList_BtnModiMoney);
                    btn1.setTag(this.orderId);
                    btn1.setOnClickListener(new ModifyClickListener());
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setText(R.string.OrderList_BtnClose);
                    btn2.setTag(this.orderId);
                    btn2.setOnClickListener(new CloseClickListener());
                    btn2.setVisibility(View.VISIBLE);
                }
                else if( nOrderStatus == 2 ) {
                    layButton.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.OrderList_BtnSend);
                    btn1.setTag(this.orderId);
                    btn1.setOnClickListener(new SendClickListener());
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                }
                else if( nOrderStatus == 3 ) {
                    layButton.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.OrderList_BtnTransit);
                    btn1.setTag(this.orderId);
                    btn1.setOnClickListener(new TransitClickListener());
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                }
                else if( nOrderStatus == 4 ) {
                    if(bModifyAble) {
                        layButton.setVisibility(View.VISIBLE);
                        btn1.setText(R.string.OrderList_BtnTransit);
                        btn1.setTag(this.orderId);
                        btn1.setOnClickListener(new TransitClickListener());
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                    }
                    else {
                        layButton.setVisibility(View.GONE);
                    }
                }
                else {
                    layButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each item adds price rounded to two decimals times nums; sTransit is then added and the sum
     * is rounded. A parse failure ends the loop but keeps the items already added, so "[]" with
     * sTransit "8" returns 8.0, and an empty or invalid list also yields just the freight.
     */
    public double calculateTotal(String sProductList, String sTransit) {
        double total = 0;
        try {
            JSONArray productJsonArray = new JSONArray(sProductList);
            for (int i = 0; i < productJsonArray.length(); i++) {
                // opt returns the element, which is cast to JSONObject; a non-object element
                // throws ClassCastException, and the generic catch below handles it.
                JSONObject item = (JSONObject) productJsonArray.opt(i);
                double price = CommonUtils.roundTwoDecimalsOfString(item.get("price").toString());
                int nums = CommonUtils.parseIntSafe(item.get("nums").toString());
                total += price * nums;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        double mnyTransit = CommonUtils.roundTwoDecimalsOfString(sTransit);
        total += mnyTransit;

        return CommonUtils.roundTwoDecimals(total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from any child screen reloads the order and also sets this screen's own result
        // to RESULT_OK, so the change reaches whichever screen started this one.
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            requestOrderDetail();
        }
    }

    /**
     * Html.fromHtml calls handleTag for tags that it leaves to the handler; for del and s, the
     * opening tag records the current text length and the closing tag spans from that point to the
     * current end.
     */
    private class StrikethroughTagHandler implements Html.TagHandler {
        private int strikethroughStart = 0;
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if(tag.equals("del") || tag.equals("s")) {
                if (opening) {
                    strikethroughStart = output.length();
                } else {
                    int strikethroughEnd = output.length();
                    output.setSpan(new StrikethroughSpan(), strikethroughStart, strikethroughEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Passes the order id, freight, product JSON and discount values from the latest response; the
     * result comes back through onActivityResult.
     */
    private class ModifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(OrderDetailActivity.this, OrderModifyActivity.class);
            intent.putExtra("id", OrderDetailActivity.this.orderId);
            intent.putExtra("mnyTransit", OrderDetailActivity.this.transitFee);
            intent.putExtra("productList", OrderDetailActivity.this.productListJson);
            intent.putExtra("favourSeller", OrderDetailActivity.this.favourSeller);
            intent.putExtra("favourMinMny", OrderDetailActivity.this.favourMinMny);
            startActivityForResult(intent, REQUEST_MODIFY_ORDER);
        }
    }

    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(OrderDetailActivity.this, OrderCloseActivity.class);
            intent.putExtra("id", OrderDetailActivity.this.orderId);
            startActivityForResult(intent, REQUEST_CLOSE_ORDER);
        }
    }

    /**
     * Started for a result, like the modify and close screens, so a successful send reloads this
     * order.
     */
    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(OrderDetailActivity.this, OrderSendActivity.class);
            intent.putExtra("id", OrderDetailActivity.this.orderId);
            intent.putExtra("flag", 1);
            startActivityForResult(intent, REQUEST_SEND_ORDER);
        }
    }

    /**
     * Started without a request code, so returning from the transit screen never triggers a
     * reload.
     */
    private class TransitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(OrderDetailActivity.this, OrderTransitActivity.class);
            intent.putExtra("id", OrderDetailActivity.this.orderId);
            intent.putExtra("orderNo", OrderDetailActivity.this.orderNo);
            intent.putExtra("productList", OrderDetailActivity.this.productListJson);
            startActivity(intent);
        }
    }

    /**
     * Parses the product JSON into string maps, sorts them by id, draws one row per item into
     * productListLayout and returns the row count packed with one measured row height.
     */
    public static int renderProductList(final Context context, final LinearLayout productListLayout,
                                         String productList) {
        final List<Map<String, String>> listProducts = new ArrayList<Map<String, String>>();
        int layDetailHeight = 0;
        int viewHeightTotal = 0;

        try {
            JSONArray productJsonArr = new JSONArray(productList);
            for (int i = 0; i < productJsonArr.length(); i++) {
                JSONObject item = (JSONObject) productJsonArr.opt(i);

                Map<String, String> map = new HashMap<String, String>();
                // Required keys are read with getString, and a missing key throws; the catch then
                // ends parsing, and the items collected so far are still drawn.
                map.put("id", item.getString("id"));
                map.put("title", URLDecoder.decode(item.getString("title"), "UTF-8"));
                map.put("image", item.getString("image"));
                map.put("price", item.getString("price"));
                map.put("attribVal", URLDecoder.decode(item.getString("attribVal"), "UTF-8"));
                map.put("nums", item.getString("nums"));
                map.put("moneyAll", item.getString("moneyAll"));
                map.put("refund", item.getString("refund"));
                map.put("refundId", item.getString("refundId"));
                map.put("favour", URLDecoder.decode(item.getString("favour"), "UTF-8"));
                // cancel and goodsNo are optional and get defaults, so the later equals and length
                // calls never see null.
                if( item.has("cancel")) {
                    map.put("cancel", item.getString("cancel"));
                }
                else {
                    map.put("cancel", "0");
                }
                if (item.has("goodsNo")) {
                    map.put("goodsNo", item.getString("goodsNo"));
                } else {
                    map.put("goodsNo", "");
                }

                listProducts.add(map);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        // Sorts ids as strings in ascending order, because negating id2.compareTo(id1) gives the
        // sign of id1.compareTo(id2); Collections.sort is stable, so rows of one product become
        // adjacent and keep their server order. For example, ids "3", "12", "3" sort to "12", "3",
        // "3".
        class ProductIdComparator implements java.util.Comparator
        {
            @Override
            public int compare(Object o1, Object o2) {
                return compareIds((Map<String, String>)o1, (Map<String, String>)o2);
            }
            public int compareIds(Map<String, String> map1, Map<String, String> map2)
            {
                String id1 = map1.get("id");
                String id2 = map2.get("id");
                if (id2 != null) {
                    return id2.compareTo(id1) * (-1);
                }
                else {
                    return 0;
                }
            }
        }

        java.util.Collections.sort(listProducts, new ProductIdComparator());

        // Clearing first lets a reload draw the list again without duplicate rows.
        productListLayout.removeAllViews();
        for (int i = 0; i < listProducts.size(); i++) {
            View layGoodsItem = LayoutInflater.from(context)
                    .inflate(R.layout.layout_order_detail_goods, null);

            final LinearLayout layProduct = layGoodsItem.findViewById(R.id.layProduct);
            final String productId = listProducts.get(i).get("id");
            final String productTitle = listProducts.get(i).get("title");
            // When apiUrl equals defaultApiUrl, the product page is productUrl + id + ".html";
            // otherwise it is goodsInfoUrl + id.
            layProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webviewIntent = new Intent(context, WebActivity.class);
                    webviewIntent.putExtra("title", productTitle);
                    if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
                        webviewIntent.putExtra("url", AppConfig.productUrl
                                + productId + ".html");
                    } else {
                        webviewIntent.putExtra("url", AppConfig.goodsInfoUrl
                                + productId);
                    }
                    context.startActivity(webviewIntent);
                }
            });
            productListLayout.addView(layGoodsItem);


            // A later row with an already shown product id only shows its attributes
            boolean attribTag = false;
            // Since the list is sorted, matches for row i come just before it, so checking only j
            // < i marks every row after the first one of its id.
            for(int j=0; j<i; j++) {
                if(listProducts.get(j).get("id").equals(listProducts.get(i).get("id"))) {
                    attribTag = true;
                    break;
                }
            }

            RelativeLayout layDetail = layGoodsItem.findViewById(R.id.layDetail);
            View viewProduct = layGoodsItem.findViewById(R.id.viewProduct);
            View viewAttrib = layGoodsItem.findViewById(R.id.viewAttrib);
            if (!attribTag) {
                viewAttrib.setVisibility(View.GONE);
                layDetail.setVisibility(View.VISIBLE);
                // The first row of each id group shows viewProduct, except the very first row of
                // the list.
                if (i > 0) {
                    viewProduct.setVisibility(View.VISIBLE);
                }
                else {
                    viewProduct.setVisibility(View.GONE);
                }

                ImageView imgProduct = layGoodsItem.findViewById(R.id.imgProduct);
                ImageLoader2.loadImage("/marketseller/cache/", imgProduct, listProducts.get(i).get("image"),
                        (int) context.getResources().getDimension(R.dimen.product_list_image_width),
                        (int) context.getResources().getDimension(R.dimen.product_list_image_height),
                        R.drawable.product_default, null);

                ((TextView) layGoodsItem.findViewById(R.id.txtProductName)).
                        setText(listProducts.get(i).get("title"));

                TextView tvGoodsNo = layGoodsItem.findViewById(R.id.tvGoodsNo);
                if (listProducts.get(i).get("goodsNo").length() > 0) {
                    tvGoodsNo.setText(
                            String.format(
                                    context.getString(R.string.OrderDetail_GoodsNo),
                                    listProducts.get(i).get("goodsNo")
                            )
                    );
                    tvGoodsNo.setVisibility(View.VISIBLE);
                } else {
                    tvGoodsNo.setVisibility(View.GONE);
                }

                // Group totals count the rows that share this id and add up their nums; for
                // example, rows (A, 2) and (A, 3) show 2 and 5 on the first A row, and the second
                // A row takes the attribute-only branch.
                int ProductCount = 0;
                int ProductNums = 0;
                for (int j = 0; j < listProducts.size(); j++) {
                    if (listProducts.get(j).get("id").equals(listProducts.get(i).get("id"))) {
                        ProductCount++;
                        ProductNums += CommonUtils.parseIntSafe(listProducts.get(j).get("nums"));
                    }
                }
                ((TextView) layGoodsItem.findViewById(R.id.tvProductCount))
                        .setText(String.format(
                                context.getString(R.string.OrderTransit_ProductNums),
                                ProductCount,
                                ProductNums));
            }
            else {
                layDetail.setVisibility(View.GONE);
                viewProduct.setVisibility(View.GONE);
                viewAttrib.setVisibility(View.VISIBLE);
            }

            TextView tvProductRefund = layGoodsItem.findViewById(R.id.tvRefundNumsHint);
            // "3" and "2" each have their own refund hint, and any other positive value uses hint
            // 1; the tag holds refundId, which is read at click time to open RefundDetailActivity.
            if( CommonUtils.parseIntSafe(listProducts.get(i).get("refund")) > 0 ) {
                tvProductRefund.setVisibility(View.VISIBLE);
                tvProductRefund.setBackground(context.getResources().getDrawable(R.drawable.btn_orange_rect_selector));
                if( listProducts.get(i).get("refund").equals("3")) {
                    tvProductRefund.setText(context.getString(R.string.OrderDetail_ProductRefundHint3));
                }
                else if (listProducts.get(i).get("refund").equals("2")) {
                    tvProductRefund.setText(context.getString(R.string.OrderDetail_ProductRefundHint2));
                }
                else {
                    tvProductRefund.setText(context.getString(R.string.OrderDetail_ProductRefundHint1));
                }
                tvProductRefund.setTag(listProducts.get(i).get("refundId"));
                tvProductRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RefundDetailActivity.class);
                        intent.putExtra("refundId", view.getTag().toString());
                        context.startActivity(intent);
                    }
                });
            }
            else {
                // Without a refund, a cancel value of "1" shows the cancel label with no
                // background, and anything else hides the view.
                if(listProducts.get(i).get("cancel").equals("1")) {
                    tvProductRefund.setText(R.string.OrderDetail_ProductCancel);
                    tvProductRefund.setBackground(null);
                    tvProductRefund.setVisibility(View.VISIBLE);
                }
                else {
                    tvProductRefund.setVisibility(View.GONE);
                }
            }

            ((TextView) layGoodsItem.findViewById(R.id.txtProductAttrib)).
                    setText(listProducts.get(i).get("attribVal"));

            ((TextView) layGoodsItem.findViewById(R.id.txtProductPrice)).
                    setText("￥" + String.format("%.2f",
                            CommonUtils.roundTwoDecimalsOfString(listProducts.get(i).get("price"))));

            ((TextView) layGoodsItem.findViewById(R.id.txtProductNums)).
                    setText("x" + listProducts.get(i).get("nums"));

            // favour was decoded during parsing; an empty value hides the line.
            TextView tvFavour = layGoodsItem.findViewById(R.id.txtProductFavour);
            if(listProducts.get(i).get("favour") != null &&
                    listProducts.get(i).get("favour").length() > 0) {
                tvFavour.setVisibility(View.VISIBLE);
                tvFavour.setText(listProducts.get(i).get("favour"));
            }
            else {
                tvFavour.setVisibility(View.GONE);
            }

            // Measuring repeats only until a non-zero height is found; the first row is never a
            // duplicate, so its detail layout is visible when it is measured.
            if(layDetailHeight == 0) {
                layDetail.measure(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layDetailHeight = layDetail.getMeasuredHeight();
            }
        }

        // Packs the row count (times 10000) together with the measured height of one detail row
        viewHeightTotal = listProducts.size() * 10000 + layDetailHeight;

        // For example, 3 rows and a height of 180 give 30180, and a caller recovers 3 with / 10000
        // and 180 with % 10000; this decoding holds only while the height stays below 10000.
        return viewHeightTotal;
    }
}
