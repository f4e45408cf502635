/*
 * Base fragment that holds back its first data load until the fragment has a view and is visible
 * to the user, and can run a refresh when shown again after a failed load. onCreateView arms a
 * one-shot flag that lazyLoad uses up. So loadData runs once per created view, whether the trigger
 * is onResume (when the visibility hint is already true) or setUserVisibleHint(true). needRefresh
 * is set by onLoadFailed or markNeedsRefresh and cleared by onVisibleRefresh or onDestroyView. It
 * also adds or reveals an empty-data placeholder inside a given container.
 */
package com.qh.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qh.qh2298seller.R;

/**
 * 应用程序Fragment基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set when a view is created and cleared by the first lazyLoad, so loadData runs at most once
     * per view.
     */
    private boolean isWait;
    private boolean needRefresh;

    /**
     * 当Fragment可见时调用此方法，每次创建视图后只执行一次
     * 使用场景：
     * 1: 一些初始化数据操作，如访问网络获取数据等等；
     * 2: 一般在第一次可见时加载数据，避免重复加载；
     */
    public void loadData() {
    }

    /**
     * Reuses a placeholder already inside parent (found by R.id.layNullData) by making it visible.
     * Only when none is found does it build a NullDataLayout with the message and insert it as the
     * first child, filling the parent; a drawable of -1 skips setting a drawable.
     */
    protected void showNullData(ViewGroup parent, String message, int drawable) {
        parent.setVisibility(View.VISIBLE);
        View layNullData = parent.findViewById(R.id.layNullData);
        if (layNullData != null) {
            layNullData.setVisibility(View.VISIBLE);
        } else {
            NullDataLayout nullDataLayout = new NullDataLayout(getActivity());
            nullDataLayout.setTextTip(message);
            if (drawable != -1)
                nullDataLayout.setTextDrawable(drawable);
            parent.addView(nullDataLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    protected void hideNullData(ViewGroup parent) {
        View layNullData = parent.findViewById(R.id.layNullData);
        if (layNullData != null) {
            layNullData.setVisibility(View.GONE);
        }
    }

    public void markNeedsRefresh() {
        this.needRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isWait = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint())
            lazyLoad();
    }

    public void onLoadFailed(String error) {
        markNeedsRefresh();
    }

    @Override
    public void onDestroyView() {
        needRefresh = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
            // Runs only when a load failed or a refresh was requested; onVisibleRefresh clears the
            // flag, so overrides should call super.
            if (needRefresh)
                onVisibleRefresh();
            onShown();
        } else {
            onHidden();
        }
    }

    public void onShown() {
    }

    public void onHidden() {

    }

    public void lazyLoad() {
        if (isWait) {
            isWait = false;
            loadData();
        }
    }

    public void onVisibleRefresh() {
        needRefresh = false;
    }

    public interface Callback {
        void onResult(int error);

        void onComplete();
    }
}
