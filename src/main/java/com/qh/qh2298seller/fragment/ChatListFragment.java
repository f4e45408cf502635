/*
 * Fragment whose view is only the fragment_chat_list layout, inflated without attaching it to the
 * container. The base onCreateView runs first, but its return value is discarded.
 */
package com.qh.qh2298seller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qh.qh2298seller.R;
import com.qh.widget.BaseFragment;

/**
 * 即时聊天的会话列表页
 */
public class ChatListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_chat_list, container, false);
	}
}
