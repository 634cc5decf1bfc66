/*
 * Serves three fixed pages to a ViewPager and registers itself as that pager's page-change
 * listener. When a page is selected it tells TopIndicator to highlight the tab with the same
 * index. getItem creates the page for positions 0–2 on demand.
 */
package com.calmero.xinfenbao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calmero.xinfenbao.fragment.CancleGoodsFragment;
import com.calmero.xinfenbao.fragment.DueToPeriodFragment;
import com.calmero.xinfenbao.fragment.MyOrderFragment;
import com.calmero.xinfenbao.view.TopIndicator;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private Context mContext;
	private ViewPager mViewPager;
	private TopIndicator mTopIndicator;

	public TabPagerAdapter(FragmentManager fm, Context context,
			ViewPager vpViewPager, TopIndicator topIndicator) {
		super(fm);
		this.mContext = context;
		this.mViewPager = vpViewPager;
		this.mTopIndicator = topIndicator;
		// The pager keeps a single listener set this way, so a listener set on the pager before
		// this adapter is replaced.
		this.mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The page index is passed straight through, so the tab order in TopIndicator must match
		// the page order in getItem.
		mTopIndicator.setTabsDisplay(mContext, position);
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Any position outside 0–2 returns null; getCount of 3 keeps the pager within that range.
		switch (position) {
		case 0:
			fragment = new MyOrderFragment();
			break;
		case 1:
			fragment = new DueToPeriodFragment();
			break;
		case 2:
			fragment = new CancleGoodsFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
