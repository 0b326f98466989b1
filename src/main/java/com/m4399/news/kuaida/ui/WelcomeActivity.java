/*
 * Hosts the first-launch pager and reports the user's answer back to MainActivity, which started
 * it for a result. setupPager shows one page when the external package is already installed and
 * two pages otherwise. pageCount must be set before the adapter is attached, because getCount
 * reads it. onResult sets RESULT_OK only when the game box should be installed, and onChoice
 * simply finishes with the default cancelled result.
 */
package com.m4399.news.kuaida.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.m4399.news.kuaida.R;

import unnamed.Utils;
import unnamed.WelcomeChoiceCallback;
import unnamed.WelcomeResultCallback;

public class WelcomeActivity extends FragmentActivity implements
		WelcomeChoiceCallback, WelcomeResultCallback {
	int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		setupPager();
	}

	private void setupPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		if(Utils.isPackageInstalled("com.m4399.gamecenter", this.getApplicationContext())){
			pageCount = 1;
		}else{
			pageCount = 2;
		}
		viewPager.setAdapter(new TabFragmentPagerAdapter(this, getSupportFragmentManager()));
	}

	@Override
	public void onResult(boolean installGamebox) {
		Utils.logInfo("isChecked==" + installGamebox);
		if (installGamebox) {
			setResult(Activity.RESULT_OK);
		}
		this.finish();
	}

	@Override
	public void onChoice(boolean isLaterSelected) {
		this.finish();
	}

	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		final WelcomeActivity activity;

		public TabFragmentPagerAdapter(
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

		/**
		 * Leaving this empty keeps each page's fragment attached to the pager instead of removing
		 * it when it scrolls out of range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不销毁页面
		}
	}
}
