/*
 * Product list screen that runs in one of four modes chosen by the "index" extra: on sale, off
 * sale, drafts or search. On sale and off sale share a two-page ViewPager whose pages stay in step
 * with a pair of radio tabs. Drafts and search each show a single ProductListFragment page. The
 * search icon opens another instance of this screen in search mode, and the bottom bar opens
 * ProductEditActivity, whose success refreshes the on-sale fragment. A guide overlay is shown when
 * a fragment calls showGuide, and closing it writes a flag to preferences.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.fragment.ProductListFragment;
import com.qh.utils.CommonUtils;
import com.qh.widget.BaseFragment;
import com.qh.widget.EditTextWithDel;
import com.qh.widget.FragmentViewPagerAdapter;
import com.qh.widget.MyFragmentActivity;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商品列表
 */
public class ProductListActivity extends MyFragmentActivity implements View.OnClickListener, ProductListFragment.GuideListener {
    /**
     * 列表类别 1在售 2待售 3草稿箱 4搜索
     */
    private static final int TAB_ONLINE = 1;
    private static final int TAB_OFFLINE = 2;
    private static final int TAB_DRAFTS = 3;
    private static final int TAB_SEARCH = 4;

    private static final int REQUEST_ADD_PRODUCT = 100; //新增产品

    /**
     * Starts from the "index" extra. In the tabbed mode it then tracks the selected tab, with
     * TAB_ONLINE on page 0 and TAB_OFFLINE on page 1.
     */
    private int tabIndex = TAB_ONLINE;

    /**
     * Looked up only in the tabbed mode, so they are still null in the drafts and search modes.
     */
    private RadioButton onlineRadio = null;
    private RadioButton offlineRadio = null;
    private EditTextWithDel searchEdit = null;
    private ViewPager viewPager = null;

    private View guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_list);

        tabIndex = getIntent().getIntExtra("index", TAB_ONLINE);
        searchEdit = (EditTextWithDel) findViewById(R.id.edtSearch);

        TextView textView = this.setTitleText("");
        ImageButton backButton = this.showBackButton();

        //如果是搜索列表，顶部为搜索条
        if (tabIndex == TAB_SEARCH) {
            //隐藏标题按钮
            backButton.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            RelativeLayout layTitleSearch = (RelativeLayout) findViewById(R.id.layTitleSearch);
            // The search bar background depends on whether the default API URL equals
            // AppConfig.ppApiUrl.
            if (AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)) {
                //判断是哪个app，每个App显示的搜索条背景颜色不一样
                layTitleSearch.setBackgroundResource(R.drawable.bg_title_search_box_pp);
            } else {
                layTitleSearch.setBackgroundResource(R.drawable.bg_title_search_box);
            }
            layTitleSearch.setVisibility(View.VISIBLE);

            searchEdit.setHint(R.string.ProductList_SearchHint);
            searchEdit.setOnEditorActionListener(new SearchActionListener());

            //取消按钮
            Button btnTxt = (Button) findViewById(R.id.btnTitleText);
            btnTxt.setText(R.string.Alert_Cancel);
            btnTxt.setVisibility(View.VISIBLE);
            btnTxt.setOnClickListener(this);

        } else if (tabIndex == TAB_DRAFTS) {
            //只有标题
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.ProductList_TitleDrafts);

        } else {
            //隐藏标题文本
            textView.setVisibility(View.GONE);

            //单选按钮，上下架切换
            RadioGroup rgCategory = (RadioGroup) findViewById(R.id.rgCategory);
            rgCategory.setVisibility(View.VISIBLE);

            //以下为设置选项卡的标题
            onlineRadio = (RadioButton) findViewById(R.id.rbCategory1);
            offlineRadio = (RadioButton) findViewById(R.id.rbCategory2);

            onlineRadio.setText(getString(R.string.ProductList_TypeOnline));
            offlineRadio.setText(getString(R.string.ProductList_TypeOffline));

            rgCategory.setOnCheckedChangeListener(new TabCheckListener());

            //判断是哪个app，每个App选项卡显示的颜色不一样
            if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
                onlineRadio.setBackgroundResource(R.drawable.bg_product_type_online);
                onlineRadio.setTextColor(getResources().getColorStateList(R.drawable.bg_product_type_title));
                offlineRadio.setBackgroundResource(R.drawable.bg_product_type_offline);
                offlineRadio.setTextColor(getResources().getColorStateList(R.drawable.bg_product_type_title));
            } else {
                onlineRadio.setBackgroundResource(R.drawable.bg_product_type_online_pp);
                onlineRadio.setTextColor(getResources().getColorStateList(R.drawable.bg_product_type_title_pp));
                offlineRadio.setBackgroundResource(R.drawable.bg_product_type_offline_pp);
                offlineRadio.setTextColor(getResources().getColorStateList(R.drawable.bg_product_type_title_pp));
            }

            //绑定顶部搜索图标，并显示
            ImageButton button = (ImageButton) findViewById(R.id.btnTitleButton1);
            button.setImageResource(R.drawable.icon_search);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }


        List<BaseFragment> listFragments = new ArrayList<BaseFragment>();//选项卡页面列表

        // Pages are added in the order the pager positions expect: one page for search or drafts,
        // otherwise on sale then off sale.
        if (tabIndex == TAB_SEARCH) {
            listFragments.add(ProductListFragment.newInstance(TAB_SEARCH));
        } else if (tabIndex == TAB_DRAFTS) {
            listFragments.add(ProductListFragment.newInstance(TAB_DRAFTS));
        } else {
            listFragments.add(ProductListFragment.newInstance(TAB_ONLINE));
            listFragments.add(ProductListFragment.newInstance(TAB_OFFLINE));
        }

        //绑定ViewPager数据
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, listFragments);

        //设置viewPager持有加载的view数量
        viewPager.setOffscreenPageLimit(listFragments.size());

        // Checking offlineRadio fires TabCheckListener, but tabIndex is already TAB_OFFLINE, so it
        // does not move the pager again.
        if (tabIndex == TAB_OFFLINE) {
            //选中待售列表页面
            viewPager.setCurrentItem(1);
            offlineRadio.setChecked(true);
        } else {
            //选中在售列表页面
            viewPager.setCurrentItem(0);
        }

        //ViewPager页面切换事件
        adapter.setPageChangeListener(new PageSelectListener());

        //绑定底部新增
        findViewById(R.id.layBottom).setOnClickListener(this);

        //商品列表引导提示
        guideView = findViewById(R.id.vProductListGuide);

        // Tapping the overlay hides it and stores productListGuide = true in the "sellerData"
        // preferences.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                //记录下已经显示过此引导
                SharedPreferences userPreferences = getSharedPreferences("sellerData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userPreferences.edit();
                editor.putBoolean("productListGuide", true);
                editor.commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //新增商品
            case R.id.layBottom: {
                // The type "0" extra is passed to ProductEditActivity, and a RESULT_OK reply is
                // handled in onActivityResult.
                CommonUtils.startActivityForResultWithExtras(this, ProductEditActivity.class,
                        REQUEST_ADD_PRODUCT, new BasicNameValuePair[]{new BasicNameValuePair("type", "0")});
                break;
            }
            case R.id.btnTitleButton1: {
                //搜索
                Intent intent = new Intent(ProductListActivity.this, ProductListActivity.class);
                intent.putExtra("index", TAB_SEARCH);
                startActivity(intent);
                break;
            }
            //返回
            case R.id.btnTitleText:
                finish();
                break;
        }
    }

    @Override
    public void showGuide() {
        //商品列表引导提示
        guideView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Tencent SDK first with no listener, and then to the superclass. A new
        // product reloads the on-sale list.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        if (requestCode == REQUEST_ADD_PRODUCT && resultCode == RESULT_OK) {
            // The on-sale fragment is found by its "num" argument rather than by pager position.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments().getInt("num") == TAB_ONLINE) {
                    ((ProductListFragment) fragment).refreshForTab(0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PageSelectListener extends FragmentViewPagerAdapter.PageSelectedListener {
        @Override
        public void onPageSelected2(int position) {
            // A swipe checks the matching radio, which fires TabCheckListener. That listener
            // updates tabIndex and sets the pager to the page already shown, so the two listeners
            // do not keep calling each other.
            switch (position) {
                case 0:
                    onlineRadio.setChecked(true);
                    break;
                case 1:
                    offlineRadio.setChecked(true);
                    break;
            }
        }
    }

    private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The tabIndex guard skips setCurrentItem when the change came from the pager and the
            // page is already current.
            if (checkedId == R.id.rbCategory1) {
                if (tabIndex != TAB_ONLINE) {
                    tabIndex = TAB_ONLINE;
                    viewPager.setCurrentItem(0);
                }
            } else if (checkedId == R.id.rbCategory2) {
                if (tabIndex != TAB_OFFLINE) {
                    tabIndex = TAB_OFFLINE;
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    private class SearchActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank or whitespace-only query is ignored.
                String search = searchEdit.getText().toString().trim();
                if (search.length() > 0) {
                    // In search mode the manager holds the single search fragment, so the fragment
                    // at index 0 is the one searched.
                    ProductListFragment fragment = (ProductListFragment) getSupportFragmentManager().getFragments().get(0);
                    fragment.search(search);
                }
            }

            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            return false;
        }
    }
}
