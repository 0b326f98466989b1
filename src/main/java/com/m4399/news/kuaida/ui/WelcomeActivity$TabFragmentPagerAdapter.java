package com.m4399.news.kuaida.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class WelcomeActivity$TabFragmentPagerAdapter extends FragmentPagerAdapter {
	final WelcomeActivity activity;

	public WelcomeActivity$TabFragmentPagerAdapter(
			WelcomeActivity welcomeActivity, FragmentManager fm) {
		super(fm);
		activity = welcomeActivity;
	}

	@Override
	public int getCount() {
		return activity.pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0: {
			fragment = new WelcomeFragmentOne();
			break;
		}
		case 1: {
			fragment = new WelcomeFragmentTwo();
			break;
		}
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面
	}
}
