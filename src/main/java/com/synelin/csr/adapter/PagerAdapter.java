package com.synelin.csr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// SKELETON: to be written (issue 3)
public class PagerAdapter extends FragmentPagerAdapter {
	private final int count;

	public PagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		return new Fragment();
	}

	@Override
	public int getCount() {
		return count;
	}
}
