/*
 * Message center whose two pages and two radio tabs drive each other. Swiping checks the matching
 * radio, and checking a radio moves the pager. Both fragments stay alive offscreen. Back is
 * offered to the system-message fragment before the activity closes.
 */
package com.qh.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qh.qh2298seller.R;
import com.qh.qh2298seller.fragment.ChatListFragment;
import com.qh.qh2298seller.fragment.MessageFragment;
import com.qh.widget.BaseFragment;
import com.qh.widget.FragmentViewPagerAdapter;
import com.qh.widget.MyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：第0页即时聊天，第1页系统消息。extra "index"选择打开的页。
 */
public class MessageFragmentActivity extends MyFragmentActivity {

	private MessageFragment messageFragment;
	private ViewPager viewPager;
	private RadioButton rongRadio;
	private RadioButton systemRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setTitleWithBack(R.string.Main_Menu_Msg_Center);

		//选项卡
		RadioGroup rgCategory = (RadioGroup) findViewById(R.id.rgCategory);
		rongRadio = (RadioButton) findViewById(R.id.rbCategory1);
		systemRadio = (RadioButton) findViewById(R.id.rbCategory2);
		rongRadio.setText(R.string.More_MessageRong);
		systemRadio.setText(R.string.More_Message);

		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(new ChatListFragment());
		messageFragment = new MessageFragment();
		fragments.add(messageFragment);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		// A limit equal to the page count keeps both fragments' views alive, so switching tabs
		// never recreates them.
		viewPager.setOffscreenPageLimit(fragments.size());
		adapter.setPageChangeListener(new FragmentViewPagerAdapter.PageSelectedListener() {
			@Override
			public void onPageSelected2(int position) {
				(position == 0 ? rongRadio : systemRadio).setChecked(true);
			}
		});
		rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rbCategory1 selects page 1.
				viewPager.setCurrentItem(checkedId == R.id.rbCategory1 ? 0 : 1);
			}
		});

		// Any index other than 0 opens the system-message page. Checking the radio afterwards
		// fires the listener, which sets the pager to the page it is already on.
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(index);
		(index == 0 ? rongRadio : systemRadio).setChecked(true);
	}

	/**
	 * 系统消息在编辑状态时，返回键先退出编辑
	 */
	@Override
	public void onBackPressed() {
		// A true result means the fragment left edit mode, and the activity stays open.
		if (!messageFragment.exitEditMode()) {
			super.onBackPressed();
		}
	}
}
