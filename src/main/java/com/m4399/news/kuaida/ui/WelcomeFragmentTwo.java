/*
 * Shows the second welcome page and, when its start button is pressed, passes whether the game-box
 * checkbox is ticked to the host activity through WelcomeResultCallback. The host is captured in
 * onAttach and dropped in onDetach, so the callback is only live while the fragment is attached.
 */
package com.m4399.news.kuaida.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.m4399.news.kuaida.R;

import unnamed.WelcomeResultCallback;

public class WelcomeFragmentTwo extends Fragment {

	// 子页面回调事件处理接口
	private WelcomeResultCallback listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome_two, container,
				false);
		// Final so the click listener can read the box's state when the button is pressed, not
		// when the view is built.
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_install_gamebox);
		// 开始体验，回传是否同时安装游戏盒
		view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press after onDetach finds listener null and is ignored rather than reaching a
				// detached activity.
				if (listener != null) {
					listener.onResult(checkBox.isChecked());
				}
			}
		});
		return view;
	}

	/**
	 * 委托 Activity 实现 回调方法
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement WelcomeResultCallback; any other host makes this cast
		// throw ClassCastException during attach.
		listener = (WelcomeResultCallback) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the fragment no longer holds the activity after it leaves it.
		listener = null;
	}
}
