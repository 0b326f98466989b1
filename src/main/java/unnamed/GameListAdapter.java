/*
 * Binds the list of GameItem objects to rows in the recommendation popup's ListView. getView
 * inflates a row layout once and then reuses it through a ViewHolder stored in the view's tag.
 * Each bind also attaches a GameClickListener to the row's download button. The context and title
 * view are package-visible so that listener can read them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.news.kuaida.R;

import java.util.List;

class GameListAdapter extends BaseAdapter {

	/**
	 * Used both for inflating rows and, by GameClickListener, for starting activities and showing
	 * the install dialog.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Shared title text view that GameClickListener overwrites with the clicked game's name.
	 */
	TextView titleView;
	private PopupWindow popup;
	List<GameItem> games;

	public GameListAdapter(Context context, List<GameItem> games,
			TextView titleView, PopupWindow popup) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.games = games;
		this.titleView = titleView;
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly created row is inflated and has its child views looked up; a recycled row
		// gets its holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder(this);
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied against the ListView.
			convertView = inflater.inflate(R.layout.recommend_game_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.game_item_iv_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.game_item_tv_name);
			holder.recommendText = (TextView) convertView
					.findViewById(R.id.game_item_tv_recview);
			holder.downloadButton = (TextView) convertView
					.findViewById(R.id.game_item_iv_download);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageBitmap(games.get(position).getIcon());
		holder.name.setText(games.get(position).getName());
		holder.recommendText.setText(games.get(position).getDescription());
		// A new listener is attached on every bind, so a recycled row always opens the game at its
		// current position, not the one it showed before.
		holder.downloadButton.setOnClickListener(new GameClickListener(this, position));
		return convertView;
	}

}
