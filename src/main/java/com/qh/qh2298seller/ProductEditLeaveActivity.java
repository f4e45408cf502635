/*
 * Lets the seller set a stock count for every colour and size pair of a product. The colour, size
 * and stock lists arrive as intent extras, and rebuildGrid turns them into a five-column grid with
 * one number box per pair. It also rebuilds leaveList in the same order, so each box's tag is its
 * index in that list. Adding a colour or size opens ProductAddColorSizeActivity, and its result
 * replaces the list contents in place and rebuilds the grid, which keeps earlier counts through
 * findNums. Saving refuses any blank box and returns all three lists with RESULT_OK.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qh.utils.CommonUtils;
import com.qh.widget.MyActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductEditLeaveActivity extends MyActivity {

    private final static int REQUEST_ADD_COLOR = 100;//添加颜色请求
    private final static int REQUEST_ADD_SIZE = 101;//添加尺码请求

    /**
     * Only forwarded to the add colour/size screen and never read here otherwise.
     */
    private String categoryId = ""; //商品属性类别

    private List<Map<String, String>> colorList; //颜色列表
    private List<Map<String, String>> sizeList; //尺码列表
    /**
     * Holds one map per colour/size pair with the keys colorId, color, sizeId, size and nums,
     * ordered colour first and then size, the same order as editTexts.
     */
    private List<Map<String, String>> leaveList = null; //库存列表

    private GridLayout gridLayout = null; //尺码库存网格
    /**
     * Parallel to leaveList: box k edits leaveList entry k, and the box's tag holds k.
     */
    private List<EditText> editTexts; //库存输入框列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_edit_leave);

        super.setTitleWithBack(R.string.Title_ColorSizeLeave);

        //获取传递过来的颜色、尺码、尺码库存列表
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");
        colorList = (List<Map<String, String>>) intent.getSerializableExtra("listColor");
        sizeList = (List<Map<String, String>>) intent.getSerializableExtra("listSize");
        List<Map<String, String>> listLeave = (List<Map<String, String>>) intent.getSerializableExtra("listLeave");

        editTexts = new ArrayList<>(); //初始化输入框列表

        leaveList = new ArrayList<>();//初始化库存列表
        gridLayout = (GridLayout)findViewById(R.id.gridLeave);//初始化网格布局
        gridLayout.removeAllViews();//清空控件

        // The incoming entries are copied so that rebuildGrid can take their nums as earlier
        // values, matched by colour and size ids.
        if (listLeave != null && listLeave.size() > 0) {
            for (Map<String, String> item : listLeave) {
                leaveList.add(item);
            }
        }

        //绘制网格布局
        rebuildGrid();

        TextView tvBtnTitleText = (TextView) findViewById(R.id.btnTitleText);
        tvBtnTitleText.setText(getString(R.string.ColorSizeLeave_BtnSave));//设置按钮文本
        tvBtnTitleText.setVisibility(View.VISIBLE);
        tvBtnTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // leaveList stays empty only when both colour and size lists are empty, because
                // rebuildGrid then returns before adding anything.
                if (leaveList.size() > 0) {

                    //防止库存输入框没有输入值
                    for (EditText edt : editTexts) {
                        // Every box is checked, including disabled ones for blank names, so one
                        // empty box blocks the save.
                        if (edt.getText().toString().trim().equals("")) {
                            CommonUtils.showActivityToast(ProductEditLeaveActivity.this, getString(R.string.product_edit_product_leave_error));
                            return;
                        }
                    }

                    //返回颜色库存列表
                    Intent intent = new Intent();
                    intent.putExtra("listColor", (Serializable)colorList);
                    intent.putExtra("listSize", (Serializable) sizeList);
                    intent.putExtra("listLeave", (Serializable) leaveList);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    CommonUtils.showActivityToast(ProductEditLeaveActivity.this, getString(R.string.product_post_no_attrib_error));
                }
            }
        });

        //绑定一键设置按钮
        Button btnModiLeave = (Button)findViewById(R.id.btnModiLeave);
        btnModiLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etBatchSetLeave = (EditText)findViewById(R.id.etBatchSetLeave);
                // Needs both a non-blank batch value and at least one colour and one size. Having
                // only one axis is not enough, even though the grid can show it with a
                // placeholder.
                if (etBatchSetLeave.getText().toString().trim().length() > 0) {
                    if (colorList.size() > 0 && sizeList.size() > 0) {
                        String leave = etBatchSetLeave.getText().toString();

                        //用在统一存储到列表
                        for (Map<String, String> item : leaveList) {
                            // Writing nums directly and then calling setText below also fires each
                            // box's TextWatcher, which stores the value again after passing it
                            // through parseIntSafe.
                            item.put("nums", leave);
                        }

                        //用于网格显示
                        for (EditText edt : editTexts) {
                            edt.setText(leave);
                        }

                    } else {
                        CommonUtils.showActivityToast(ProductEditLeaveActivity.this, getString(R.string.ColorSizeLeave_MustData));
                    }
                }
            }
        });

        //绑定添加颜色按钮
        LinearLayout llAddColor = (LinearLayout)findViewById(R.id.layAddColor);
        llAddColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加颜色
                Intent intent = new Intent(ProductEditLeaveActivity.this, ProductAddColorSizeActivity.class);
                // The type "0" asks for a colour and "1" for a size. The current list is passed so
                // the next screen starts from the existing choices.
                intent.putExtra("type", "0");
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("listAttr", (Serializable)colorList);
                startActivityForResult(intent, REQUEST_ADD_COLOR);
            }
        });

        //绑定添加尺码按钮
        LinearLayout llAddSize = (LinearLayout)findViewById(R.id.layAddSize);
        llAddSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加尺码
                Intent intent = new Intent(ProductEditLeaveActivity.this, ProductAddColorSizeActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("listAttr", (Serializable)sizeList);
                startActivityForResult(intent, REQUEST_ADD_SIZE);
            }
        });
    }

    //创建布局
    private void rebuildGrid() {

        // When both lists are empty nothing is cleared, so the grid and leaveList keep their
        // current state.
        if (colorList.size() == 0 && sizeList.size() == 0) return;

        // Snapshot of the old entries taken before leaveList is cleared, so findNums can still
        // carry counts over to the rebuilt pairs.
        List<Map<String, String>> listLeave = new ArrayList<>(); //原库存列表
        listLeave.addAll(leaveList);//先将原来的库存列表设置到此列表，用于获取获取库存
        leaveList.clear();//清空库存列表
        editTexts.clear(); //清空输入框列表
        gridLayout.removeAllViews(); //清空UI

        //声明颜色列表 这样如果原颜色列表为空，仍可创建一个空颜色的网格
        List<Map<String, String>> tempColors = new ArrayList<>();
        tempColors.addAll(colorList);
        if (tempColors.size() == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("id", "");
            map.put("name", "");
            tempColors.add(map);
        }

        //声明尺码列表 这样如果原尺码列表为空，仍可创建一个空尺码的网格
        List<Map<String, String>> tempSizes = new ArrayList<>();
        tempSizes.addAll(sizeList);
        if (tempSizes.size() == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("id", "");
            map.put("name", "");
            tempSizes.add(map);
        }

        //设置网格列和行数，库存和颜色信息以分割线分行, 所以行数应该加上颜色尺码的交叉行数
        gridLayout.setRowCount(tempColors.size() * (tempSizes.size() * 2 - 1) + (tempColors.size() - 1));
        // The columns are: colour name, vertical line, size name, vertical line, stock box.
        gridLayout.setColumnCount(5);
        int grid_row = 0;
        for (int i = 0; i < tempColors.size(); i++) {

            //颜色文本
            TextView tvColor = new TextView(this);
            tvColor.setText(tempColors.get(i).get("name"));
            tvColor.setTextColor(getResources().getColor(R.color.clColor666));
            tvColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal_size));
            tvColor.setWidth(CommonUtils.dpToPx(this, 120));
            tvColor.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            tvColor.setPadding(CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15), CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15));
            tvColor.setGravity(Gravity.CENTER);

            // The colour cell spans the whole block of 2*S-1 rows, so it sits beside all of its
            // sizes.
            GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(grid_row, tempSizes.size() * 2 - 1), GridLayout.spec(0));
            param.setGravity(Gravity.FILL_VERTICAL);
            gridLayout.addView(tvColor, param);

            //颜色分割线
            View vColorLine = new View(this);
            vColorLine.setBackgroundResource(R.color.clGrayView);
            GridLayout.LayoutParams paramColorLine = new GridLayout.LayoutParams(GridLayout.spec(grid_row, tempSizes.size() * 2 - 1), GridLayout.spec(1));
            paramColorLine.width = CommonUtils.dpToPx(this, 0.5);
            paramColorLine.height = GridLayout.LayoutParams.WRAP_CONTENT;
            paramColorLine.setGravity(Gravity.FILL_VERTICAL);
            gridLayout.addView(vColorLine, paramColorLine);

            for (int j = 0; j < tempSizes.size(); j++) {

                // Returns the earlier count for this colour id and size id, or an empty string
                // when the pair is new.
                String nums = findNums(listLeave, tempColors.get(i).get("id"), tempSizes.get(j).get("id"));

                //设置列表数据
                Map<String, String> map = new HashMap<String, String>();
                map.put("colorId", tempColors.get(i).get("id"));
                map.put("color", tempColors.get(i).get("name"));
                map.put("sizeId", tempSizes.get(j).get("id"));
                map.put("size", tempSizes.get(j).get("name"));
                map.put("nums", nums);
                leaveList.add(map); //添加到列表

                //尺码文本
                TextView tvSize = new TextView(this);
                tvSize.setText(tempSizes.get(j).get("name"));
                tvSize.setTextColor(getResources().getColor(R.color.clColor666));
                tvSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                tvSize.setWidth(CommonUtils.dpToPx(this, 119));
                tvSize.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                tvSize.setPadding(CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15), CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15));
                tvSize.setGravity(Gravity.CENTER);

                GridLayout.LayoutParams tvSizeParam = new GridLayout.LayoutParams(GridLayout.spec(grid_row), GridLayout.spec(2));
                tvSizeParam.setGravity(Gravity.FILL_VERTICAL);
                gridLayout.addView(tvSize, tvSizeParam);

                //尺码分割线
                View vSizeLine = new View(this);
                vSizeLine.setBackgroundResource(R.color.clGrayView);
                GridLayout.LayoutParams vSizeParam = new GridLayout.LayoutParams(GridLayout.spec(grid_row), GridLayout.spec(3));
                vSizeParam.width = CommonUtils.dpToPx(this, 0.5);
                vSizeParam.height = GridLayout.LayoutParams.WRAP_CONTENT;
                vSizeParam.setGravity(Gravity.FILL_VERTICAL);
                gridLayout.addView(vSizeLine, vSizeParam);

                //库存输入框
                final EditText edtNums = new EditText(this);
                edtNums.setHint(R.string.product_post_input_leave_hint);
                edtNums.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                edtNums.setInputType(InputType.TYPE_CLASS_NUMBER);
                edtNums.setText(nums);
                edtNums.setTextColor(getResources().getColor(R.color.clColor666));
                edtNums.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                edtNums.setBackgroundResource(R.color.transparent);
                edtNums.setPadding(CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15), CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 15));
                edtNums.setGravity(Gravity.CENTER);
                // S*i+j is the index of the map just added to leaveList. For example, with S=3,
                // colour 1 and size 2 give tag 5.
                edtNums.setTag(tempSizes.size() * i + j);//tag传入位置
                edtNums.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The index comes from the tag rather than a captured loop variable, so
                        // the box keeps writing to its own entry in leaveList.
                        int index = CommonUtils.parseIntSafe(edtNums.getTag().toString());
                        leaveList.get(index).put("nums", CommonUtils.parseIntSafe(edtNums.getText().toString()) + "");
                    }
                });
                editTexts.add(edtNums);

                //颜色或尺码名称为空时，不可输入库存
                if (tempColors.get(i).get("name").length() <= 0 || tempSizes.get(j).get("name").length() <= 0) {
                    edtNums.setEnabled(false);
                }

                GridLayout.LayoutParams etNumsParam = new GridLayout.LayoutParams(GridLayout.spec(grid_row), GridLayout.spec(4));
                etNumsParam.width = CommonUtils.dpToPx(this, 120);
                etNumsParam.height = GridLayout.LayoutParams.WRAP_CONTENT;
                etNumsParam.setGravity(Gravity.FILL_VERTICAL);
                gridLayout.addView(edtNums, etNumsParam);

                //尺码横向分割线
                grid_row++;

                if (tempSizes.size() - 1 > j) {

                    View vSizeLine2 = new View(this);
                    vSizeLine2.setBackgroundResource(R.color.clGrayView);
                    GridLayout.LayoutParams vSizeParam2 = new GridLayout.LayoutParams(GridLayout.spec(grid_row), GridLayout.spec(2, 3));
                    vSizeParam2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vSizeParam2.height = CommonUtils.dpToPx(this, 0.5);
                    vSizeParam2.setGravity(Gravity.FILL_VERTICAL);
                    gridLayout.addView(vSizeLine2, vSizeParam2);

                    grid_row++;
                }
            }

            //颜色分割线
            if (tempColors.size() - 1 > i) {

                View vColorLine2 = new View(this);
                vColorLine2.setBackgroundResource(R.color.clGrayView);
                GridLayout.LayoutParams paramColorLine2 = new GridLayout.LayoutParams(GridLayout.spec(grid_row), GridLayout.spec(0, 5));
                paramColorLine2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                paramColorLine2.height = CommonUtils.dpToPx(this, 0.5);
                paramColorLine2.setGravity(Gravity.FILL_VERTICAL);
                gridLayout.addView(vColorLine2, paramColorLine2);

                grid_row++;
            }
        }
    }

    /**
     * A linear search that returns nums from the first entry whose colorId and sizeId both equal
     * the given ids. It returns an empty string when none match, and expects both keys to be
     * present in every entry.
     */
    private String findNums(List<Map<String, String>> listLeave, String colorId, String sizeId) {
        for (int n = 0; n < listLeave.size(); n++) {
            if (listLeave.get(n).get("colorId").equals(colorId) && listLeave.get(n).get("sizeId").equals(sizeId)) {
                return listLeave.get(n).get("nums");
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results leave the lists and grid unchanged.
        if (resultCode == RESULT_OK) {
            //添加颜色尺码页返回
            switch (requestCode) {
                case REQUEST_ADD_COLOR:
                    //添加颜色页返回
                    List<Map<String, String>> listColors = (List<Map<String, String>>) data.getSerializableExtra("listAddAttr");
                    // The list object is kept and only its contents are replaced, so the same
                    // reference is sent back on save. Counts for ids that survive are restored by
                    // rebuildGrid.
                    if (colorList != null) {
                        colorList.clear();
                        colorList.addAll(listColors);
                    }
                    //新建网格界面
                    rebuildGrid();
                    break;
                case REQUEST_ADD_SIZE:
                    //添加尺码页返回
                    List<Map<String, String>> listSizes = (List<Map<String, String>>) data.getSerializableExtra("listAddAttr");
                    if (sizeList != null) {
                        sizeList.clear();
                        sizeList.addAll(listSizes);
                    }
                    //新建网格界面
                    rebuildGrid();
                    break;
            }
        }
    }
}
