/*
 * Shows a brief splash by reusing the first welcome page's layout with its indicator and enter
 * button hidden. After one second it posts message 1 to SplashHandler, which decides what follows.
 */
package com.m4399.news.kuaida.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.m4399.news.kuaida.R;

import unnamed.SplashHandler;

public class SplashActivity extends Activity {

	private Handler handler = new SplashHandler(this);

	/**
	 * 闪屏页
	 * 借用欢迎页一的布局并隐藏其中的控件，延时后交给handler处理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_welcome_one);
		hideViews();
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	private void hideViews() {
		findViewById(R.id.iv_welcome_one_indicator).setVisibility(View.GONE);
		findViewById(R.id.btn_into).setVisibility(View.GONE);
	}
}
