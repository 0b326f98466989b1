/*
 * Click handler for the more-games guide overlay. It removes the overlay from its container and
 * records through Utils.markGuideShown that the guide under the given key has been shown. Then it
 * switches the overlay's up and down images to the more-games artwork and passes the overlay to
 * MainActivity.attachGameboxEntryFor with "more_games".
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.news.kuaida.R;
import com.m4399.news.kuaida.ui.MainActivity;

public class MoreGamesDismissListener implements View.OnClickListener {

	final MainActivity activity;
	private final FrameLayout container;
	private final LinearLayout dialogView;
	private final String key;

	public MoreGamesDismissListener(MainActivity activity,
			FrameLayout container, LinearLayout dialogView, String key) {
		this.activity = activity;
		this.container = container;
		this.dialogView = dialogView;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		// The overlay is detached from the container before it is restyled and reused, so the
		// later steps work on a view that is no longer on screen.
		container.removeView(dialogView);
		Utils.markGuideShown(activity.getApplicationContext(), key);
		ImageView iv_up = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_up);
		ImageView iv_down = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_down);
		iv_up.setBackgroundResource(R.drawable.more_games_dialog_up);
		iv_down.setBackgroundResource(R.drawable.more_games_dialog_down);
		MainActivity.attachGameboxEntryFor(activity, dialogView, "more_games");
	}
}
