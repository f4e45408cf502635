/*
 * Shows an order's number, its products and the shipment tracking history. The product list passed
 * in the intent is rendered locally. Its packed return value gives the product count and a
 * collapsed height, and a pre-draw listener measures the full height, collapses the list and keeps
 * the toggle button only when there is more than one product. Tracking data is fetched once with
 * the order id and drawn as a timeline, with the first entry highlighted. Tapping the carrier
 * opens a web search, and tapping the number copies it.
 */
package com.qh.qh2298seller;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTransitActivity extends MyActivity {

    private String orderId = "";
    private HandlerThread  transitThread = null;
    private int productCount = 0;

    /**
     * Starts false to match the list being collapsed by the pre-draw listener; each toggle click
     * flips it.
     */
    private boolean productListExpanded = false;
    /**
     * collapsedHeight comes from the renderer's packed result; expandedHeight is the largest
     * height the list has been measured at.
     */
    private int collapsedHeight = 0;
    private int expandedHeight = 0;
    private RelativeLayout toggleButton = null;
    private LinearLayout productListLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_transit);
        setTitleWithBack(R.string.Title_OrderTransit);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("id");
        String orderNo = intent.getStringExtra("orderNo");
        String productList = intent.getStringExtra("productList");

        productListLayout = (LinearLayout) findViewById(R.id.layProductList);
        TextView orderNoText = (TextView) findViewById(R.id.txtOrderNo);
        orderNoText.setText(orderNo);
        // Registered before the products are rendered, so it first sees the list at its full
        // natural height.
        productListLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Each measured pass raises expandedHeight to the tallest measurement seen. Once
                // the current measurement equals that maximum and there are several products, the
                // listener removes itself and sets the height to collapsedHeight. Any other
                // measured pass hides the toggle button, so with a single product the listener
                // stays and keeps the button hidden. Returning true lets drawing go ahead.
                if (productListLayout.getMeasuredHeight() > 0) {
                    if (productListLayout.getMeasuredHeight() > expandedHeight) {
                        expandedHeight = productListLayout.getMeasuredHeight();
                    }

                    if (productListLayout.getMeasuredHeight() == expandedHeight && productCount > 1) {
                        productListLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productListLayout.getLayoutParams();
                        params.height = collapsedHeight;
                        productListLayout.setLayoutParams(params);
                    } else {
                        toggleButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        toggleButton = (RelativeLayout) findViewById(R.id.btnProductHide);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView captionView = (TextView) findViewById(R.id.tvButtonCaption);
                ImageView imageView = (ImageView) findViewById(R.id.ivButtonStatus);
                int newHeight = 0;
                // Collapsing restores collapsedHeight with the show-all caption and expand icon;
                // expanding uses the measured expandedHeight with the hide caption and collapse
                // icon.
                if (productListExpanded) {
                    newHeight = collapsedHeight;
                    captionView.setText(R.string.OrderTransit_ShowAllHint);
                    imageView.setBackgroundResource(R.drawable.icon_item_expand);
                } else {
                    newHeight = expandedHeight;
                    captionView.setText(R.string.OrderTransit_HideSomeHint);
                    imageView.setBackgroundResource(R.drawable.icon_item_collect);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productListLayout.getLayoutParams();
                params.height = newHeight;
                productListLayout.setLayoutParams(params);
                productListExpanded = !productListExpanded;
            }
        });
        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.layAll);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layDispAll);
        transitThread = new HandlerThread(this, true);
        transitThread.attachLoadingView(loadingLayout, contentLayout);
        transitThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) throws Exception {
                // The spinner shown by loadTransitInfo is hidden on both success and error; an
                // error also shows the server message as a long toast.
                findViewById(R.id.pbWaitting).setVisibility(View.GONE);
                showTransitInfo(data);
            }

            @Override
            public void onError(int code, int msgId, String message) {
                findViewById(R.id.pbWaitting).setVisibility(View.GONE);
                Toast.makeText(OrderTransitActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });

        // Rendering happens after the listener and button are set up. An empty product string
        // skips it, leaving productCount and collapsedHeight at 0.
        if (productList.length() > 0) {
            // packed result: product count * 10000 + collapsed height
            int itemInfo = OrderDetailActivity.renderProductList(this, productListLayout, productList);
            // For example, 30240 unpacks to 3 products and a collapsed height of 240.
            collapsedHeight = itemInfo % 10000;
            productCount = itemInfo / 10000;
        }

        loadTransitInfo();
    }

    /**
     * Shows the spinner, then requests tracking data for orderId; the reply goes to
     * showTransitInfo or to the error callback.
     */
    private void loadTransitInfo() {
        findViewById(R.id.pbWaitting).setVisibility(View.VISIBLE);

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("userId", AppConfig.userId);
            dataObj.put("userPwd", AppConfig.userPwd);
            dataObj.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        transitThread.reloadData(true, "getTransitInfor", dataObj.toString());
    }

    protected void showTransitInfo(JSONObject responseData) throws Exception {
        if (responseData.getString("returnData").length() > 0) {
            JSONObject returnDataObj = responseData.getJSONObject("returnData");

            final TextView unitView = (TextView) findViewById(R.id.txtTransitUnit);
            final TextView noView = (TextView) findViewById(R.id.txtTransitNo);
            // Opens a browser on a Baidu search for the carrier name plus the number, only when
            // both texts are non-empty.
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unitView.getText().toString().length() > 0 && noView.getText().toString().length() > 0) {
                        Uri uri = Uri.parse("https://www.baidu.com/s?ie=UTF-8&wd=" + unitView.getText().toString() + " " + noView.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
            // Copies the displayed tracking number to the clipboard and confirms it with a toast.
            noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = ((TextView)v).getText().toString();
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(content);
                    Toast.makeText(OrderTransitActivity.this, "单号：" + content + " 已经复制到粘贴板.", Toast.LENGTH_LONG).show();
                }
            });
            // Carrier and number are URL-decoded as UTF-8; absent keys leave those views' text
            // unchanged.
            if (returnDataObj.has("transitUnit")) {
                unitView.setText(URLDecoder.decode(returnDataObj.getString("transitUnit"), "UTF-8"));
            }
            if (returnDataObj.has("transitNo")) {
                noView.setText(URLDecoder.decode(returnDataObj.getString("transitNo"), "UTF-8"));
            }
            // An empty "data" string or an empty array falls back to a single placeholder row.
            if (returnDataObj.getString("data").length() > 0) {
                LinearLayout transitListLayout = (LinearLayout) findViewById(R.id.layTransitList);
                // Cleared first, so a repeated response replaces the rows rather than adding to
                // them.
                transitListLayout.removeAllViews();
                JSONArray jsonArray = returnDataObj.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);

                        View transitView = LayoutInflater.from(this).inflate(R.layout.layout_order_transit, null);
                        transitListLayout.addView(transitView);
                        TextView transitContent = (TextView) transitView.findViewById(R.id.txtStatus);
                        transitContent.setText(URLDecoder.decode(jsonObj.getString("context"), "UTF-8"));
                        TextView transitTime = (TextView) transitView.findViewById(R.id.txtTime);
                        transitTime.setText(URLDecoder.decode(jsonObj.getString("time"), "UTF-8"));
                        View topView = transitView.findViewById(R.id.viewTransitTop);
                        ImageView imageView = (ImageView) transitView.findViewById(R.id.ivTransitIcon);
                        // Entry 0 is drawn as the newest: no connector above it, the new-status
                        // icon and orange text. Later entries use the normal icon with black and
                        // grey text.
                        if (i == 0) {
                            topView.setVisibility(View.INVISIBLE);
                            imageView.setBackgroundResource(R.drawable.icon_transit_new);
                            transitContent.setTextColor(getResources().getColor(R.color.clOrangePrice));
                            transitTime.setTextColor(getResources().getColor(R.color.clOrangePrice));
                        } else {
                            topView.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.drawable.icon_transit_normal);
                            transitContent.setTextColor(getResources().getColor(R.color.black));
                            transitTime.setTextColor(getResources().getColor(R.color.clColor666));
                        }
                        // The last entry hides its viewTransitInfo part, ending the timeline.
                        if (i == jsonArray.length() - 1) {
                            transitView.findViewById(R.id.viewTransitInfo).setVisibility(View.GONE);
                        }
                    }
                } else {
                    showNoTransitInfo();
                }
            } else {
                showNoTransitInfo();
            }
        }
    }

    /**
     * Adds one row styled like the newest entry, showing the error hint with no time.
     * viewTransitInfo is made invisible, so it keeps its space. This method does not clear the
     * list itself.
     */
    private void showNoTransitInfo() {
        LinearLayout transitListLayout = (LinearLayout) findViewById(R.id.layTransitList);
        View transitView = LayoutInflater.from(this).inflate(R.layout.layout_order_transit, null);
        transitListLayout.addView(transitView);
        TextView transitContent = (TextView) transitView.findViewById(R.id.txtStatus);
        transitContent.setText(R.string.OrderTransit_ErrHint);
        TextView transitTime = (TextView) transitView.findViewById(R.id.txtTime);
        transitTime.setVisibility(View.GONE);
        View topView = transitView.findViewById(R.id.viewTransitTop);
        topView.setVisibility(View.INVISIBLE);
        ImageView imageView = (ImageView) transitView.findViewById(R.id.ivTransitIcon);
        imageView.setBackgroundResource(R.drawable.icon_transit_new);
        transitContent.setTextColor(getResources().getColor(R.color.clOrangePrice));
        transitView.findViewById(R.id.viewTransitInfo).setVisibility(View.INVISIBLE);
    }

}
