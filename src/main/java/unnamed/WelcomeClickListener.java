/*
 * Click listener for the first welcome fragment that reports a choice of false, meaning "later"
 * was not picked, to the fragment's callback, and does nothing when no callback is set.
 */
package unnamed;

import android.view.View;

import com.m4399.news.kuaida.ui.WelcomeFragmentOne;

public class WelcomeClickListener implements View.OnClickListener {

	final WelcomeFragmentOne fragment;

	public WelcomeClickListener(WelcomeFragmentOne fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (WelcomeFragmentOne.getListenerOf(fragment) != null) {
			WelcomeFragmentOne.getListenerOf(fragment).onChoice(false);
		}
	}
}
