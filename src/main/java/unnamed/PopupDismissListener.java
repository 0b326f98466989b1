/*
 * Popup dismiss listener that closes the main activity's unfold popup and restores the title text
 * to the app name, reversing the game name that GameClickListener writes.
 */
package unnamed;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.news.kuaida.R;
import com.m4399.news.kuaida.ui.MainActivity;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final RecommendPopup popup;
	private final Activity activity;
	private final TextView titleView;

	PopupDismissListener(RecommendPopup popup, Activity activity,
			TextView titleView) {
		this.popup = popup;
		this.activity = activity;
		this.titleView = titleView;
	}

	@Override
	public void onDismiss() {
		((MainActivity) activity).dismissUnfoldPopup();
		titleView.setText(activity.getResources().getString(
				R.string.app_name));
	}
}
