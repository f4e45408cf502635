/*
 * Supplies a ViewPager with a fixed list of BaseFragment pages and also acts as that pager's
 * page-change listener. The three-argument constructor sets up both roles at once. After that,
 * ViewPager drives getCount, instantiateItem, setPrimaryItem and destroyItem. instantiateItem
 * records each page's FragmentManager tag by position, which refreshFragment and
 * sendDataToFragment later use to reach the live fragment. onPageSelected keeps the current
 * position and forwards it to an optional PageSelectedListener.
 */
package com.qh.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter
implements ViewPager.OnPageChangeListener {

	private List<? extends BaseFragment> fragments;
	private FragmentManager fragmentManager;
	private int currentPosition = 0;
	/**
	 * Position-to-tag map filled only in instantiateItem; a position the pager has never built has
	 * no entry here.
	 */
	private Map<Integer, String> fragmentTags = new HashMap<Integer, String>();
	private PageSelectedListener pageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Registers itself as both adapter and page-change listener on vp, so callers need not do
	 * either; fm is also the manager the tags are later looked up in.
	 */
	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp, List<? extends BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
		vp.setAdapter(this);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		pager.removeViewAt(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Records a tag in the format FragmentPagerAdapter uses, so refreshFragment and
		// sendDataToFragment can find the fragment through the FragmentManager. Entries are
		// kept by page position.
		fragmentTags.put(position, makeFragmentTag(container.getId(), position));
		return super.instantiateItem(container, position);
	}

	public void refreshFragment(int index) {
		// Looks the fragment up in the FragmentManager rather than in the list, so only a fragment
		// the pager has actually added is reached; otherwise nothing happens.
		BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTags.get(index));
		if (null != fragment)
			fragment.markNeedsRefresh();
	}

	public void sendDataToFragment(int index, String jsonDataStr) {
		// Passes the string to the page's onLoadFailed; as in refreshFragment, a page that was
		// never instantiated is skipped.
		BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTags.get(index));
		if (null != fragment)
			fragment.onLoadFailed(jsonDataStr);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		super.setPrimaryItem(container, position, object);
		// Runs the list entry's lazyLoad each time the pager reports this page as primary, so
		// loading can be tied to the page being shown.
		fragments.get(position).lazyLoad();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	// same tag format that FragmentPagerAdapter uses for its fragments
	private String makeFragmentTag(int viewId, int index) {

		return "android:switcher:" + viewId + ":" + index;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the fragment's view from the container before the base class detaches the
		// fragment.
		BaseFragment fragment = fragments.get(position);
		container.removeView(fragment.getView());
		// Detached, so that coming back to the page attaches it and shows its view again.
		super.destroyItem(container, position, object);
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before the listener runs, so getCurrentPosition already returns the new page
		// inside onPageSelected2.
		this.currentPosition = position;
		if (null != pageChangeListener)
			pageChangeListener.onPageSelected2(position);
	}

	/**
	 * A concrete class with an empty callback, so callers override only onPageSelected2.
	 */
	public static class PageSelectedListener {
		public void onPageSelected2(int position) {
		};
	}

	public void setPageChangeListener(PageSelectedListener listener) {
		this.pageChangeListener = listener;
	}
}
