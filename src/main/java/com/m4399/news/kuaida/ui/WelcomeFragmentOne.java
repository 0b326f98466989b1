/*
 * Builds the first welcome page. When the external package is installed, the enter button is shown
 * and wired to WelcomeClickListener. Otherwise the button is hidden and the indicator image is
 * shown instead. The host activity must implement WelcomeChoiceCallback, and its reference is
 * captured in onAttach, cleared in onDetach, and handed to the click listener through
 * getListenerOf.
 */
package com.m4399.news.kuaida.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.m4399.news.kuaida.R;

import unnamed.Utils;
import unnamed.WelcomeChoiceCallback;
import unnamed.WelcomeClickListener;

public class WelcomeFragmentOne extends Fragment {


	// 子页面回调事件处理接口
	private WelcomeChoiceCallback listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome_one, container,
				false);
		bindIntoButton(view);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void bindIntoButton(View view) {
		Button button = (Button) view.findViewById(R.id.btn_into);
		ImageView imageView = (ImageView)view.findViewById(R.id.iv_welcome_one_indicator);
		// Matches WelcomeActivity's page count: with the package installed this is the only page,
		// so it carries the enter button itself.
		if(Utils.isPackageInstalled("com.m4399.gamecenter", this.getActivity().getApplicationContext())){
			button.setOnClickListener(new WelcomeClickListener(this));
			button.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}else{
			button.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 委托 Activity 实现 回调方法
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host fails at once with IllegalStateException.
		if (activity instanceof WelcomeChoiceCallback) {
			listener = (WelcomeChoiceCallback) activity;
		} else {
			throw new IllegalStateException("WelcomeActivity not implements " + "OnClickIntoListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Returns null while the fragment is detached.
	 */
	public static WelcomeChoiceCallback getListenerOf(WelcomeFragmentOne fragment) {
		return fragment.listener;
	}

}
