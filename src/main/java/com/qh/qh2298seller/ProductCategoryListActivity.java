/*
 * Shows the products of one seller category in a paged list with pull-to-refresh. From each row
 * the seller can take a product offline, delete it, preview it, copy its link or share it, and a
 * title button opens a manage screen. onCreate reads the category and the full category list from
 * the intent, wires the title buttons, refresh view and load-more list, and then calls initData.
 * initData builds one shared loader whose success callback fills productList for the first load,
 * for refreshes and for every later page that loadPage requests. pageIndex is reset to 1 by
 * refresh and advanced after each success that leaves rows in the list. The modified flag records
 * removals or manage-screen edits, so leaving reports RESULT_OK to the caller.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.image.ImageLoader2;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.CopyLinkDialog;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.RefreshableView;
import com.qh.widget.ShareDialog;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryListActivity extends MyActivity {
    /**
     * Request code for the manage screen; onActivityResult acts on it only when the reply is
     * RESULT_OK.
     */
    private static final int REQUEST_EDIT = 100;
    /**
     * Rows asked for per request, sent to the server as the pageSize string.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Category passed in by the caller; its "name" feeds the title and the empty tip, and its "id"
     * filters the product query.
     */
    private Map<String, String> category;
    /**
     * Passed through unchanged to the manage screen.
     */
    private List<Map<String, String>> allCategory;

    /**
     * One loader is shared by the first load, refreshes and load-more, so a single result callback
     * handles every page.
     */
    private HandlerThread loader;

    /**
     * 1-based number of the page to ask for next.
     */
    private int pageIndex = 1;

    private RefreshableView refreshView = null;
    private LoadMoreListView listView = null;

    /**
     * Rows as string maps keyed by the server field names; the same list object is handed to the
     * adapter, so changes show after notifyDataSetChanged.
     */
    private List<Map<String, String>> productList;
    private ProductAdapter adapter;
    private Button manageButton;

    /**
     * Set once a product is removed or the manage screen returns a list; the back button and back
     * key then report RESULT_OK.
     */
    private boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are cast unchecked, so the caller must pass a map and a list of maps under
        // these keys.
        category = (Map<String, String>) getIntent().getSerializableExtra("category");
        allCategory = (List<Map<String, String>>) getIntent().getSerializableExtra("allCategory");

        setContentView(R.layout.activity_product_category_list);

        setTitleText(category.get("name"));

        ImageButton imgBack = (ImageButton) findViewById(R.id.btnTitleBack);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without changes no result is set, so the caller gets the Android default
                // RESULT_CANCELED.
                if (modified) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        manageButton = (Button) findViewById(R.id.btnTitleText);
        manageButton.setText(getString(R.string.Product_Category_Manage));
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductCategoryListActivity.this, ProductCategoryManageActivity.class);
                // Only the rows paged in so far are sent, not every product of the category.
                intent.putExtra("productList", (Serializable) productList);
                intent.putExtra("category", (Serializable) category);
                intent.putExtra("allCategory", (Serializable) allCategory);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });

        refreshView = (RefreshableView) findViewById(R.id.refreshableView);
        // Resetting pageIndex to 1 makes the success callback clear the list before adding rows,
        // so a refresh replaces the list instead of appending to it.
        refreshView.setRefreshListener(new RefreshableView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadPage();
            }
        }, 2);

        listView = (LoadMoreListView) findViewById(R.id.loadMoreListView);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        // Rows are separated by a 10dp gap in the gray background color.
        listView.setDividerHeight(CommonUtils.dpToPx(this, 10.0));
        listView.setDivider(getResources().getDrawable(R.color.clActivityBackgroundGray));
        listView.setCacheColorHint(android.R.color.transparent);

        productList = new ArrayList<Map<String, String>>();
        // The adapter wraps the same productList instance that the loader callbacks fill and that
        // onActivityResult refills.
        adapter = new ProductAdapter(this, productList);
        listView.setAdapter(adapter);

        // Runs last because its callbacks use refreshView, listView and manageButton, which must
        // already be bound.
        initData();
    }

    /**
     * Creates the shared loader, attaches it to the page layouts, installs the callback that
     * parses every product page, and sends the first request for page 1.
     */
    private void initData() {
        loader = new HandlerThread(this, true);
        loader.attachLoadingView((FrameLayout)findViewById(R.id.layAll),(LinearLayout)findViewById(R.id.layDispAll));
        loader.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) throws Exception {
                JSONObject data, item;
                JSONArray array;
                int dataCount;

                // getString returns the JSON text of returnData, so only an empty value skips
                // parsing; the list is then left untouched and the code falls through to show the
                // manage button and end the indicator.
                if (result.getString("returnData").length() > 0) {
                    // Page 1 comes from the first load or a refresh, so old rows are dropped
                    // before the new ones are added.
                    if (pageIndex == 1)
                        productList.clear();

                    data = result.getJSONObject("returnData");
                    // dataCount is the server's total row count across all pages, not the size of
                    // this page.
                    dataCount = Integer.valueOf(data.getString("dataCount"));
                    // An empty productList string means the page carries no array, so nothing is
                    // added.
                    if(dataCount>0&&data.getString("productList").length()>0){
                        array = data.getJSONArray("productList");
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getJSONObject(i);

                            Map<String, String> tmp = new HashMap<String, String>();
                            // Each field is URL-decoded as UTF-8; for example "a%20b+c" becomes "a
                            // b c". A missing key makes getString throw.
                            tmp.put("id", URLDecoder.decode(item.getString("id"), "UTF-8"));
                            tmp.put("title", URLDecoder.decode(item.getString("title"), "UTF-8"));
                            tmp.put("image", URLDecoder.decode(item.getString("image"), "UTF-8"));
                            tmp.put("url", URLDecoder.decode(item.getString("url"), "UTF-8"));
                            tmp.put("priceBegin", URLDecoder.decode(item.getString("priceBegin"), "UTF-8"));
                            tmp.put("priceEnd", URLDecoder.decode(item.getString("priceEnd"), "UTF-8"));
                            tmp.put("status", URLDecoder.decode(item.getString("status"), "UTF-8"));
                            tmp.put("mix", URLDecoder.decode(item.getString("mix"), "UTF-8"));
                            tmp.put("time", URLDecoder.decode(item.getString("time"), "UTF-8"));
                            tmp.put("numsSale", URLDecoder.decode(item.getString("numsSale"), "UTF-8"));
                            tmp.put("numsStock", URLDecoder.decode(item.getString("numsStock"), "UTF-8"));
                            tmp.put("numsWholesale", URLDecoder.decode(item.getString("numsWholesale"), "UTF-8"));
                            tmp.put("numsBrower", URLDecoder.decode(item.getString("numsBrower"), "UTF-8"));

                            productList.add(tmp);
                        }
                    }

                    // With no rows, pull-to-refresh is finished and disabled, the empty tip is shown
                    // and the manage button is hidden. The return skips the button handling further
                    // down.
                    if (productList.size() <= 0) {
                        if (refreshView.isRefreshing()) {
                            refreshView.onRefreshComplete();
                        }
                        refreshView.setEnabled(false);

                        showNullData((LinearLayout) findViewById(R.id.layDispAll), String.format(getString(R.string.Product_Category_Manage_Null_Tip), category.get("name")), -1);
                        manageButton.setVisibility(View.GONE);
                        return;
                    } else {
                        refreshView.setEnabled(true);
                        hideNullData((LinearLayout) findViewById(R.id.layDispAll));

                        // Shows loaded and total counts; for example, after two pages of 15 out of
                        // 40 it reads "30/40".
                        String msg = String.valueOf(productList.size()) + "/" + String.valueOf(dataCount);
                        Toast.makeText(ProductCategoryListActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // Advanced only when rows exist, so the next load-more asks for the
                        // following page.
                        pageIndex++;

                        adapter.notifyDataSetChanged();
                        // Load-more stays on while fewer rows are loaded than dataCount. With 40
                        // in total, 30 < 40 keeps it on, and after a third page 40 < 40 turns it
                        // off.
                        listView.setCanLoadMore(productList.size() < dataCount);
                    }
                }
                // Reached when returnData was empty or rows were loaded.
                manageButton.setVisibility(View.VISIBLE);

                // A pull-to-refresh request ends the refresh header. The first load and load-more
                // requests end the list footer instead.
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                } else {
                    listView.onLoadFinished();
                }
            }

            @Override
            public void onError(int code, int subCode, String error) {
                // A failed refresh shows the server message and closes the header. Failures of the
                // first load and of load-more set the list's error state.
                if (refreshView.isRefreshing()) {
                    Toast.makeText(ProductCategoryListActivity.this, error, Toast.LENGTH_LONG).show();
                    refreshView.onRefreshComplete();
                } else {
                    listView.onLoadError();
                }
            }
        });

        // Same parameters as loadPage; pageIndex is still 1 here.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", AppConfig.userId);
            param.put("userPwd", AppConfig.userPwd);
            param.put("pageIndex", "" + pageIndex);
            param.put("pageSize", "" + PAGE_SIZE);
            param.put("iType", "1");
            param.put("categoryId", category.get("id"));
            param.put("keyInput", "");
            param.put("iSort", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.reloadData(true, "getSellerProduct", param.toString());
    }

    /**
     * Builds the request before asking, and sends it only when the dialog is confirmed. position
     * is the row index taken when the button was tapped, and on success the row at that index is
     * removed and modified is set. Errors are ignored, so the row stays.
     */
    private void takeOffline(final int position) {
        final String productId = productList.get(position).get("id");
        final HandlerThread thread = new HandlerThread(this);
        thread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) throws Exception {
                productList.remove(position);
                adapter.notifyDataSetChanged();
                modified = true;
            }

            @Override
            public void onError(int code, int subCode, String error) {

            }
        });

        final JSONObject param = new JSONObject();
        try {
            param.put("userId", AppConfig.userId);
            param.put("userPwd", AppConfig.userPwd);
            param.put("productId", productId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new MyAlertDialog.Builder(this)
                .setTitle(getString(R.string.Alert_Question))
                .setDetail(getString(R.string.ProductList_OfflineHint))
                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        thread.requestData(true, "setSellerProductOffline", param.toString());
                    }
                })
                .setNegativeButtonText(getString(R.string.Alert_Cancel), null)
                .show();
    }

    /**
     * Unlike takeOffline, reads the product id and builds the request only after confirmation.
     * Success removes the row at position and sets modified, and errors leave the list unchanged.
     */
    private void deleteProduct(final int position) {
        new MyAlertDialog.Builder(this)
                .setTitle(getString(R.string.ProductList_DelHint))
                .setDetail(getString(R.string.ProductList_DelHint2))
                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String productId = productList.get(position).get("id");
                        final HandlerThread thread = new HandlerThread(ProductCategoryListActivity.this);
                        thread.setResultCallback(new HandlerThread.ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject result) throws Exception {
                                productList.remove(position);
                                adapter.notifyDataSetChanged();
                                modified = true;
                            }

                            @Override
                            public void onError(int code, int subCode, String error) {

                            }
                        });

                        final JSONObject param = new JSONObject();
                        try {
                            param.put("userId", AppConfig.userId);
                            param.put("userPwd", AppConfig.userPwd);
                            param.put("productId", productId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        thread.requestData(true, "delSellerProduct", param.toString());
                    }
                })
                .setNegativeButtonText(getString(R.string.Alert_Cancel), null)
                .show();
    }

    private void showCopyDialog(String title, String webpageUrl) {
        CopyLinkDialog dialog = new CopyLinkDialog(this, title, webpageUrl);
        // Sets the dialog's three button labels from string resources.
        dialog.setButtonTexts(getString(R.string.ProductList_CopyType1), getString(R.string.ProductList_CopyType2), getString(R.string.ProductList_CopyType3));
        dialog.show();
    }

    private void showShareDialog(String title, String imageUrl, String webpageUrl) {
        // Uses a fixed hint string as the share text, together with the row's title, image and
        // page URL.
        ShareDialog dialog = new ShareDialog(this, title, getString(R.string.Share_ProductHint1), imageUrl, webpageUrl);
        dialog.show();
    }

    /**
     * Requests the page in pageIndex on the shared loader, so the reply goes through the same
     * callback set in initData, which appends the rows and advances pageIndex.
     */
    private void loadPage() {
        JSONObject param = new JSONObject();
        try {
            param.put("userId", AppConfig.userId);
            param.put("userPwd", AppConfig.userPwd);
            param.put("pageIndex", "" + pageIndex);
            param.put("pageSize", "" + PAGE_SIZE);
            param.put("iType", "1");
            param.put("categoryId", category.get("id"));
            param.put("keyInput", "");
            param.put("iSort", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.requestData(false, "getSellerProduct", param.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Tencent SDK first, with no listener, before this screen
        // checks its own request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_EDIT:
                        // The list from the manage screen replaces all loaded rows and sets
                        // modified.
                        List<Map<String, String>> modifyList = (List<Map<String, String>>) data.getSerializableExtra("modifyList");
                        if (productList != null) {
                            productList.clear();
                            productList.addAll(modifyList);
                            adapter.notifyDataSetChanged();
                            modified = true;
                            // If the manage screen left the category empty, this screen closes at
                            // once with RESULT_OK.
                            if (productList.size() == 0) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with changes finishes with RESULT_OK; without changes the default back handling
        // applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && modified) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each row map to the list_product layout, reusing views through ViewHolder. Each row
     * shows the image, the title, the price, counts and time, and has action buttons that read
     * their row index from the view tag.
     */
    private class ProductAdapter extends BaseListAdapter {
        ProductAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.list_product);
            // Loads the row image at the product list dimensions, with product_default as the
            // fallback drawable.
            ImageLoader2.loadImage("/marketplaceseller/cache/", (ImageView) holder.findView(R.id.imgPhoto), dataList.get(position).get("image"),
                    (int) getResources().getDimension(R.dimen.product_list_image_width),
                    (int) getResources().getDimension(R.dimen.product_list_image_height), R.drawable.product_default, null);

            ((LinearLayout) holder.findView(R.id.layCheck)).setVisibility(View.GONE);

            RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layOffline);
            // A status of "1" shows the layOffline layer over the row, and any other value hides
            // it.
            if (dataList.get(position).get("status").equals("1")) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            ((TextView) holder.findView(R.id.txtTitle)).setText(dataList.get(position).get("title"));

            TextView txtPrice = (TextView) holder.findView(R.id.txtPrice);
            double priceBegin = CommonUtils.parseDoubleSafe(dataList.get(position).get("priceBegin"));
            double priceEnd = CommonUtils.parseDoubleSafe(dataList.get(position).get("priceEnd"));
            // Equal bounds print one price, and different bounds print a range. For example, 12.5
            // and 12.5 give "12.50", and 10 and 20 give "10.00-20.00". Unparsable text is read
            // through parseDoubleSafe, and the format follows the default locale.
            if (priceBegin == priceEnd) {
                txtPrice.setText(String.format("%.2f", priceBegin));
            } else {
                txtPrice.setText(String.format("%.2f-%.2f", priceBegin, priceEnd));
            }

            ((TextView) holder.findView(R.id.txtSaleNums)).setText(dataList.get(position).get("numsSale"));
            ((TextView) holder.findView(R.id.txtStockNums)).setText(dataList.get(position).get("numsStock"));
            ((TextView) holder.findView(R.id.txtTime)).setText(dataList.get(position).get("time"));

            ImageView btnPreview = (ImageView) holder.findView(R.id.btnPreview);
            // The index is stored in the tag because row views are reused; listeners read it at
            // click time, so a recycled view acts on the row it now shows.
            btnPreview.setTag(position);
            btnPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    Intent intent = new Intent(ProductCategoryListActivity.this, WebActivity.class);
                    intent.putExtra("title", productList.get(position).get("title"));
                    // The default API host uses productUrl plus id plus ".html"; any other host
                    // uses goodsInfoUrl plus id.
                    if(AppConfig.apiUrl.equals(AppConfig.defaultApiUrl)) {
                        intent.putExtra("url", AppConfig.productUrl + productList.get(position).get("id") + ".html");
                    }else{
                        intent.putExtra("url", AppConfig.goodsInfoUrl + productList.get(position).get("id"));
                    }
                    startActivity(intent);
                }
            });

            ImageView btnTime = (ImageView) holder.findView(R.id.btnTime);
            btnTime.setTag(position);
            btnTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    takeOffline(position);
                }
            });

            // Clone and copy are hidden for both statuses, so the status only changes the btnTime
            // icon and whether share is visible.
            ImageView btnClone = (ImageView) holder.findView(R.id.btnClone);
            View viewClone = holder.findView(R.id.viewClone);

            ImageView btnDel = (ImageView) holder.findView(R.id.btnDel);
            btnDel.setTag(position);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    deleteProduct(position);
                }
            });

            ImageView btnCopy = (ImageView) holder.findView(R.id.btnCopy);
            btnCopy.setTag(position);
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    showCopyDialog(dataList.get(position).get("title"), dataList.get(position).get("url"));
                }
            });
            View viewCopy = holder.findView(R.id.viewCopy);

            ImageView btnShare = (ImageView) holder.findView(R.id.btnShare);
            btnShare.setTag(position);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    showShareDialog(dataList.get(position).get("title"), dataList.get(position).get("image"), dataList.get(position).get("url"));
                }
            });
            View viewShare = holder.findView(R.id.viewShare);

            // Rows with status "1" get the online icon and hide share. Other rows get the offline
            // icon and show share.
            if (dataList.get(position).get("status").equals("1")) {
                btnTime.setImageResource(R.drawable.icon_product_online);

                btnCopy.setVisibility(View.GONE);
                viewCopy.setVisibility(View.GONE);

                btnShare.setVisibility(View.GONE);
                viewShare.setVisibility(View.GONE);

                btnClone.setVisibility(View.GONE);
                viewClone.setVisibility(View.GONE);
            } else {
                btnTime.setImageResource(R.drawable.icon_product_offline);

                btnCopy.setVisibility(View.GONE);
                viewCopy.setVisibility(View.GONE);

                btnShare.setVisibility(View.VISIBLE);
                viewShare.setVisibility(View.VISIBLE);

                btnClone.setVisibility(View.GONE);
                viewClone.setVisibility(View.GONE);
            }

            return holder.getConvertView();
        }
    }
}
