/*
 * Dropdown popup that lists recommended games in a ListView backed by GameListAdapter. It is sized
 * to the screen width minus 24 dp and wraps its content in height. It takes focus and closes on
 * outside touches, and a PopupDismissListener resets the shared title whenever it closes.
 * showAtAnchor works as a toggle, showing the popup under an anchor view or dismissing it if it is
 * already open.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.news.kuaida.R;

import java.util.List;

public class RecommendPopup extends PopupWindow {

	private Context context;

	private View view;

	public RecommendPopup(final Activity context, List<GameItem> dataArray,
			TextView titleView) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.recommend_game, null);
		ListView gameList = (ListView) view.findViewById(R.id.game_lv);

		int screenWidth = Utils.getScreenSize(context)[0];
		// Some platform versions only dismiss a PopupWindow on outside touch or the back key when
		// a background drawable is set, so an empty ColorDrawable is used.
		this.setBackgroundDrawable(new ColorDrawable());
		// For example, a 1080 px wide screen at density 3 gives 1080 minus 72, which is 1008 px.
		this.setWidth(screenWidth - Utils.dpToPx(context, 24));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		this.setOnDismissListener(new PopupDismissListener(this, context,
				titleView));

		gameList.setAdapter(new GameListAdapter(context, dataArray, titleView,
				this));
	}

	public void showAtAnchor(View v, int anchorX) {
		// Calling this while the popup is visible closes it instead of showing it again, so the
		// same control both opens and closes the popup.
		if (!this.isShowing()) {
			// Shifts left by anchorX less 12 dp, and 10 px down; e.g. anchorX 300 with 12 dp as 36 px
			// gives x offset -264.
			this.showAsDropDown(v, -(anchorX - Utils.dpToPx(context, 12)), 10);
			this.update();
		} else {
			this.dismiss();
		}
	}

}
