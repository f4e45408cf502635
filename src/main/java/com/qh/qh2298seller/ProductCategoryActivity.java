/*
 * Shows the seller's product categories as one flat list in which each top-level row (type "1") is
 * followed by its sub-category rows (type "2"), loaded through the "getSellerCategoryData"
 * request. An edit mode reveals per-row add, edit and delete icons, and each of them opens a
 * dialog, checks for duplicate names and sends its own request. Add and edit patch the list in
 * place at pendingIndex, while delete and a successful return from the sort or detail screens
 * reload the whole list. pendingIndex is set by a dialog before a request and read by that
 * request's success callback, which then resets it to 0. The adapter renders the same list object
 * and reads editMode to choose each row's layout and icon visibility.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list order carries the hierarchy: a child row belongs to the nearest type "1" row above it,
 * and the parent and child lookup helpers depend on that order.
 */
public class ProductCategoryActivity extends MyActivity {

    /**
     * Used only for loading the list. It is created once and attached to the loading views, and
     * later loads reuse it with a fresh callback. Add, edit and delete each build their own local
     * helper instead.
     */
    private HandlerThread requestHelper;
    /**
     * Each row is a map with the keys id, name (already URL-decoded), nums and type. The adapter
     * holds this same list object, so clearing or inserting here followed by notifyDataSetChanged
     * refreshes the screen.
     */
    private List<Map<String, String>> categories;
    private ListView listView;
    private CategoryListAdapter adapter;
    /**
     * Row index recorded by a dialog before its request and consumed by the success callback. For
     * add, the new row goes in at pendingIndex + 1, so -1 means the head of the list. It is reset
     * to 0 after each successful add, edit or delete.
     */
    private int pendingIndex = 0;
    private boolean editMode = false;

    /**
     * Row positions are stored on icon tags plus one of these offsets and recovered by subtracting
     * it. For example, the edit icon of row 3 gets the tag 2003, which maps back to 3.
     */
    private static final int ADD_TAG_OFFSET = 1000;
    private static final int EDIT_TAG_OFFSET = 2000;
    private static final int DELETE_TAG_OFFSET = 3000;

    /**
     * Both screens lead to a full reload when they return RESULT_OK.
     */
    private static final int ORDER_REQUEST_CODE = 100;
    private static final int EDIT_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        setTitleText(R.string.Title_ProductManager); //商品管理

        listView = (ListView) findViewById(R.id.lvSort);
        categories = new ArrayList<>();
        adapter = new CategoryListAdapter(this, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the category detail screen only outside edit mode and only when the row's
                // product count parses above 0. It passes the tapped row and the whole list, both
                // ArrayList/HashMap instances and therefore Serializable.
                if (!editMode && CommonUtils.parseIntSafe(categories.get(position).get("nums")) > 0) {
                    Intent intent = new Intent(ProductCategoryActivity.this, ProductCategoryListActivity.class);
                    intent.putExtra("category", (Serializable) categories.get(position));
                    intent.putExtra("allCategory", (Serializable) categories);
                    startActivityForResult(intent, EDIT_REQUEST_CODE);
                }
            }
        });

        findViewById(R.id.layAdd).setOnClickListener(this);  //添加分类
        findViewById(R.id.layEdit).setOnClickListener(this); //编辑分类
        findViewById(R.id.layOrder).setOnClickListener(this); //商城分类排序
        findViewById(R.id.layBottomOk).setOnClickListener(this);

        loadCategories();
    }

    private void loadCategories() {
        // The helper is created lazily, so repeated loads share one helper and one loading view
        // setup.
        if (requestHelper == null) {
            requestHelper = new HandlerThread(this);
            requestHelper.attachLoadingView((FrameLayout) findViewById(R.id.layAll),
                    (FrameLayout) findViewById(R.id.layDispAll));
        }
        requestHelper.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                JSONArray jsonArray = response.getJSONObject("returnData").getJSONArray("categoryList");
                // Clearing first makes a reload replace the rows rather than append to them.
                if (null != categories)
                    categories.clear();
                if (jsonArray.length() > 0) {
                    // Flattens the tree so that each parent is immediately followed by its
                    // children. For example, parent A with children a1 and a2, then parent B,
                    // becomes [A, a1, a2, B].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, String> productSort = new HashMap<>();
                        productSort.put("id", jsonObject.getString("id"));
                        // Names arrive URL-encoded and are decoded as UTF-8, matching the encoding
                        // used when names are sent.
                        productSort.put("name", URLDecoder.decode(jsonObject.getString("name"), "UTF-8"));
                        productSort.put("nums", jsonObject.getString("nums"));
                        productSort.put("type", "1");
                        categories.add(productSort);
                        JSONArray childrenArray = jsonObject.getJSONArray("children");
                        for (int j = 0; j < childrenArray.length(); j++) {
                            Map<String, String> map = new HashMap<>();
                            jsonObject = childrenArray.getJSONObject(j);
                            map.put("id", jsonObject.getString("id"));
                            map.put("name", URLDecoder.decode(jsonObject.getString("name"), "UTF-8"));
                            map.put("nums", jsonObject.getString("nums"));
                            map.put("type", "2");
                            categories.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Notifying on an empty result still clears any previously shown rows before
                    // the empty placeholder appears.
                    adapter.notifyDataSetChanged();
                    showNullData((FrameLayout) findViewById(R.id.layDispAll), getString(R.string.Product_Sort_Data_null), -1);
                }

                // done request data
                if (!editMode) {
                    // The bottom bar appears only after a successful load, and not in edit mode,
                    // where the OK bar replaces it.
                    findViewById(R.id.layBottomBtns).setVisibility(View.VISIBLE);
                    findViewById(R.id.vBottomDivider).setVisibility(View.VISIBLE);
                }
            }

            // A failed load leaves the current rows and bar state unchanged.
            @Override
            public void onError(int statusCode, int serverStatusCode, String msg) {
                // do nothing
            }
        });
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", AppConfig.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load request carries only the user id.
        requestHelper.reloadData(true, "getSellerCategoryData", jsonRequest.toString());
    }

    /**
     * Type 1 adds a top-level category, and the position is ignored because callers pass 0. Type 2
     * adds a child under the parent row at the given position. A blank or whitespace-only name
     * shows a toast and leaves the dialog open.
     */
    private void showAddDialog(final int type, final int position) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle((type == 1) ? getString(R.string.Product_Sort_Add_Type1)
                : getString(R.string.Product_Sort_Add_Type2)).setEditHint(getString(R.string.Product_Sort_Add_Hint))
                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String categoryName = builder.getEditText().getText().toString();
                        if (categoryName.trim().length() > 0) {
                            if (type == 1) {
                                // On a duplicate, this returns before dismiss is called, after
                                // checkNameDuplicate has shown its toast.
                                if (checkNameDuplicate(type, categoryName, 0, ""))
                                    return;
                                // With a row whose id is "-1" present, the new top-level row is
                                // inserted at index 1, after the first row. Otherwise pendingIndex
                                // -1 puts it at index 0.
                                pendingIndex = hasUncategorizedItem() ? 0 : -1;
                                // A parent id of "0" marks a top-level category; addCategory uses
                                // the same value to set the row type.
                                addCategory("0", categoryName);
                            } else if (type == 2) {
                                // Only siblings under the same parent are compared, and the
                                // parent's name is passed in for the toast text.
                                if (checkNameDuplicate(type, categoryName,
                                        findParentIndex(position),
                                        getParentItem(position).get("name")))
                                    return;
                                // The new child is inserted directly below its parent, ahead of
                                // existing children. For example, adding to A at 0 in [A, a1]
                                // gives [A, new, a1].
                                pendingIndex = position;
                                addCategory(categories.get(position).get("id"), categoryName);
                            }
                            dialog.dismiss();
                        } else
                            CommonUtils.showActivityToast(ProductCategoryActivity.this, getString(R.string.Product_Sort_Add_Error));
                    }
                }).setNegativeButton(getString(R.string.Alert_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    /**
     * Prefills the field with the row's current name. Type selects the duplicate scope: all
     * top-level names for 1, or the siblings under the parent found by walking up from position
     * for 2.
     */
    private void showEditDialog(final int type, final int position) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle((type == 1) ? getString(R.string.Product_Sort_Edit_Type1) : getString(R.string.Product_Sort_Edit_Type2))
                .setEditText(getString(R.string.Product_Sort_Edit_Hint),
                        categories.get(position).get("name"))
                .setPositiveButton(getString(R.string.Alert_Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String categoryName = builder.getEditText().getText().toString();
                                if (categoryName.trim().length() > 0) {
                                    if (type == 1) {
                                        if (checkNameDuplicate(type, categoryName, 0, ""))
                                            return;
                                    } else if (type == 2) {
                                        if (checkNameDuplicate(type, categoryName,
                                                findParentIndex(position),
                                                getParentItem(position)
                                                        .get("name")))
                                            return;
                                    }
                                    // Records which row editCategory's callback should rename in
                                    // place.
                                    pendingIndex = position;
                                    editCategory(categories.get(position).get("id"), categoryName);
                                    dialog.dismiss();
                                } else
                                    CommonUtils.showActivityToast(ProductCategoryActivity.this,
                                            getString(R.string.Product_Sort_Add_Error));

                            }
                        }).setNegativeButton(getString(R.string.Alert_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setCancelable(false).show();
    }

    /**
     * Confirms deletion of the row at position. Parent rows that still have children are stopped
     * earlier, in the adapter's delete handler.
     */
    private void showDeleteDialog(final int type, final int position) {
        new MyAlertDialog.Builder(this).setTitle(getString(R.string.Product_Sort_Del_Title))
                .setDetail(getString(R.string.Product_Sort_Del_Msg))
                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pendingIndex = position;
                        deleteCategory(categories.get(position).get("id"));
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.Alert_Cancel), null).show();
    }

    /**
     * The id is the parent id, "0" for a top-level row. On success, the server-assigned id and the
     * name become a new row with a product count of 0, inserted at pendingIndex + 1.
     */
    private void addCategory(final String id, final String name) {
        // Using a separate helper keeps the shared load helper's callback from being replaced.
        HandlerThread requestHelper = new HandlerThread(this);
        requestHelper.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                String categoryId = response.getJSONObject("returnData").getString("id");
                Map<String, String> productSort = new HashMap<>();
                productSort.put("id", categoryId);
                productSort.put("name", name);
                productSort.put("nums", "0");
                if (id.equals("0")) {
                    productSort.put("type", "1");
                } else {
                    productSort.put("type", "2");
                }
                // The first row added to an empty list must also remove the empty-data
                // placeholder.
                if (categories.size() == 0)
                    hideNullData((FrameLayout) findViewById(R.id.layDispAll));

                // For example, pendingIndex 0 inserts at index 1, and pendingIndex -1 inserts at
                // index 0.
                categories.add(pendingIndex + 1, productSort);
                adapter.notifyDataSetChanged();
                pendingIndex = 0;
            }

            @Override
            public void onError(int statusCode, int serverStatusCode, String msg) {
                // do nothing
            }
        });
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", AppConfig.userId);
            jsonRequest.put("userPwd", AppConfig.userPwd);
            jsonRequest.put("idParent", id);
            // The name is URL-encoded as UTF-8, mirroring the decoding applied on load.
            jsonRequest.put("categoryName", URLEncoder.encode(name, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHelper.requestData(true, "newSellerCategory", jsonRequest.toString());
    }

    /**
     * On success, only the name of the row at pendingIndex is changed. Its id is written back
     * unchanged, and its product count and type stay as they were.
     */
    private void editCategory(final String categoryId, final String name) {
        HandlerThread requestHelper = new HandlerThread(this);
        requestHelper.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                Map<String, String> map = categories
                        .get(pendingIndex);
                map.put("name", name);
                map.put("id", categoryId);
                adapter.notifyDataSetChanged();
                pendingIndex = 0;
            }

            @Override
            public void onError(int statusCode, int serverStatusCode, String msg) {
                // do nothing
            }
        });
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", AppConfig.userId);
            jsonRequest.put("userPwd", AppConfig.userPwd);
            jsonRequest.put("categoryId", categoryId);
            jsonRequest.put("categoryName", URLEncoder.encode(name, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHelper.requestData(true, "editSellerCategory", jsonRequest.toString());
    }

    /**
     * On success, the full list is reloaded rather than the row being removed locally, so order
     * and product counts come back from the server.
     */
    private void deleteCategory(final String categoryId) {
        HandlerThread requestHelper = new HandlerThread(this);
        requestHelper.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                loadCategories();
                pendingIndex = 0;
            }

            @Override
            public void onError(int statusCode, int serverStatusCode, String msg) {
                // do nothing
            }
        });
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", AppConfig.userId);
            jsonRequest.put("userPwd", AppConfig.userPwd);
            jsonRequest.put("categoryId", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHelper.requestData(true, "delSellerCategory", jsonRequest.toString());
    }

    /**
     * Walks upward from position to the nearest type "1" row, and a parent position returns
     * itself. For example, in [A, a1, a2, B] position 2 gives A. If no parent is found, it falls
     * back to the first row.
     */
    private Map<String, String> getParentItem(int position) {
        for (int i = position; i >= 0; i--) {
            if (categories.get(i).get("type").equals("1")) {
                return categories.get(i);
            }
        }
        return categories.get(0);
    }

    /**
     * Counts the consecutive non-parent rows after position, stopping at the next type "1" row or
     * the end of the list. For example, position 0 in [A, a1, a2, B] gives 2, and position 3 gives
     * 0.
     */
    private int countChildren(int position) {
        int i = position;
        int count = 0;
        while (++i < categories.size()) {
            if (!categories.get(i).get("type").equals("1")) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Same upward walk as getParentItem but returns the index. It falls back to 0.
     */
    private int findParentIndex(int position) {
        for (int i = position; i >= 0; i--) {
            if (categories.get(i).get("type").equals("1")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matching uses exact String.equals, so it is case-sensitive and the untrimmed input is
     * compared: "Shoes " does not match "Shoes". A match shows a toast and returns true.
     */
    private boolean checkNameDuplicate(int type, String name, int index, String parentName) {
        if (type == 1) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).get("type").equals("1")) {
                    if (name.equals(categories.get(i).get("name"))) {
                        CommonUtils.showActivityToast(ProductCategoryActivity.this,
                                String.format(getString(R.string.Product_Sort_Category_Parent_Exist), name));
                        return true;
                    }
                }
            }
        } else if (type == 2) {
            // Starts just after the parent row and stops at the next parent, so only that parent's
            // children are compared.
            index++;
            while (index < categories.size()) {
                if (categories.get(index).get("type").equals("1")) {
                    break;
                }
                if (categories.get(index).get("type").equals("2")) {
                    if (name.equals(categories.get(index).get("name"))) {
                        CommonUtils.showActivityToast(ProductCategoryActivity.this,
                                String.format(getString(R.string.Product_Sort_Category_Child_Exist), parentName, name));
                        return true;
                    }
                }
                index++;
            }
        }
        return false;
    }

    /**
     * Reports whether any row has the id "-1"; the adapter also never shows edit icons for that
     * row.
     */
    private boolean hasUncategorizedItem() {
        for (Map<String, String> map : categories) {
            if (TextUtils.equals(map.get("id"), "-1"))
                return true;
        }
        return false;
    }

    /**
     * invalidateViews re-binds the visible rows so the edit icons are hidden again.
     */
    private void exitEditMode() {
        findViewById(R.id.layBottomBtns).setVisibility(View.VISIBLE);
        findViewById(R.id.vBottomDivider).setVisibility(View.VISIBLE);
        findViewById(R.id.layBottomOk).setVisibility(View.GONE);
        editMode = false;
        listView.invalidateViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layAdd:
                // The bottom add button always creates a top-level category.
                showAddDialog(1, 0);
                break;
            case R.id.layEdit:
                // Edit mode is entered only when there are rows to edit. It swaps the bottom bar
                // for the OK bar, and invalidateViews re-binds the visible rows to show their
                // icons.
                if (categories.size() != 0) {
                    findViewById(R.id.layBottomBtns).setVisibility(View.GONE);
                    findViewById(R.id.vBottomDivider).setVisibility(View.GONE);
                    findViewById(R.id.layBottomOk).setVisibility(View.VISIBLE);
                    editMode = true;
                    listView.invalidateViews();
                }
                break;
            case R.id.layOrder:
                if (categories.size() != 0) {
                    Intent intent = new Intent(this, ProductCategorySortActivity.class);
                    // The sort screen receives the whole flat list, and a RESULT_OK return
                    // triggers a reload.
                    intent.putExtra("listProduct", (Serializable) categories);
                    startActivityForResult(intent, ORDER_REQUEST_CODE);
                }
                break;
            case R.id.layBottomOk:
                exitEditMode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ORDER_REQUEST_CODE:
                    loadCategories();
                    break;
                case EDIT_REQUEST_CODE:
                    loadCategories();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back leaves edit mode instead of closing the screen, and the event is
        // consumed by returning true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分类列表适配器
     */
    private class CategoryListAdapter extends BaseListAdapter {
        /**
         * Type "1" maps to the parent layout, type "2" to the child layout, and any other value
         * falls back to the parent layout. Two view types keep recycled views matched to their
         * layouts.
         */
        private static final int TYPE_PARENT = 0;
        private static final int TYPE_CHILD = 1;

        CategoryListAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return dataList.get(position).get("type").equals("1") ? TYPE_PARENT : (dataList.get(position)
                    .get("type").equals("2") ? TYPE_CHILD : TYPE_PARENT);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            switch (getItemViewType(position)) {
                case TYPE_PARENT:
                    holder = ViewHolder.get(context, convertView, parent, R.layout.list_product_sort_type1);
                    TextView tvName1 = (TextView) holder.findView(R.id.tvName1); //顶层分类名称
                    TextView tvNum1 = (TextView) holder.findView(R.id.tvNum1); //顶层分类的商品数量
                    tvName1.setText(dataList.get(position).get("name"));
                    tvNum1.setText(String.format(getString(R.string.Product_Sort_Product_Num), dataList
                            .get(position).get("nums")));
                    ImageView ivAdd1 = (ImageView) holder.findView(R.id.ivAdd1);//顶层分类添加
                    ImageView ivEdit1 = (ImageView) holder.findView(R.id.ivEdit1);//顶层分类编辑
                    ImageView ivDel1 = (ImageView) holder.findView(R.id.ivDel1);//顶层分类删除
                    // Tags and listeners are set again on every bind because recycled views would
                    // otherwise carry another row's position. The listeners read the tag at click
                    // time.
                    ivAdd1.setTag(position + ADD_TAG_OFFSET);
                    ivEdit1.setTag(position + EDIT_TAG_OFFSET);
                    ivDel1.setTag(position + DELETE_TAG_OFFSET);
                    ivAdd1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The add icon on a parent row opens the child-add dialog for that
                            // parent.
                            int position = Integer.valueOf(v.getTag().toString()) - ADD_TAG_OFFSET;
                            showAddDialog(2, position);
                        }
                    });
                    ivEdit1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = Integer.valueOf(v.getTag().toString()) - EDIT_TAG_OFFSET;
                            showEditDialog(1, position);
                        }
                    });
                    ivDel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = Integer.valueOf(v.getTag().toString()) - DELETE_TAG_OFFSET;
                            // A parent that still has children cannot be deleted, and a toast is
                            // shown instead of the confirmation dialog.
                            if (countChildren(position) > 0) {
                                CommonUtils.showActivityToast(ProductCategoryActivity.this,
                                        getString(R.string.Product_Sort_Del_error));
                            } else {
                                showDeleteDialog(1, position);
                            }
                        }
                    });
                    // The row with the id "-1" never shows any icons, even in edit mode.
                    if (dataList.get(position).get("id").equals("-1")) {
                        ivAdd1.setVisibility(View.GONE);
                        ivEdit1.setVisibility(View.GONE);
                        ivDel1.setVisibility(View.GONE);

                    } else {
                        ivAdd1.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        ivEdit1.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        ivDel1.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    }
                    break;
                case TYPE_CHILD:
                    holder = ViewHolder.get(context, convertView, parent, R.layout.list_product_sort_type2);
                    TextView tvName2 = (TextView) holder.findView(R.id.tvName2);
                    TextView tvNum2 = (TextView) holder.findView(R.id.tvNum2);
                    tvName2.setText(dataList.get(position).get("name"));
                    tvNum2.setText(String.format(
                            getString(R.string.Product_Sort_Product_Num), dataList.get(position)
                                    .get("nums")));
                    ImageView ivEdit2 = (ImageView) holder.findView(R.id.ivEdit2);
                    ImageView ivDel2 = (ImageView) holder.findView(R.id.ivDel2);
                    // Child rows have no add icon, so each category has at most two levels.
                    ivEdit2.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    ivDel2.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    ivEdit2.setTag(position + EDIT_TAG_OFFSET);
                    ivDel2.setTag(position + DELETE_TAG_OFFSET);
                    ivEdit2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = Integer.valueOf(v.getTag().toString()) - EDIT_TAG_OFFSET;
                            showEditDialog(2, position);
                        }
                    });
                    ivDel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = Integer.valueOf(v.getTag().toString()) - DELETE_TAG_OFFSET;
                            showDeleteDialog(2, position);
                        }
                    });
                    break;
            }
            // holder stays null only for a view type that neither case handles, and
            // getItemViewType returns neither such value.
            return holder != null ? holder.getConvertView() : null;
        }
    }
}
