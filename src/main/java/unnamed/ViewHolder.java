/*
 * Caches the four child views of one game row so GameListAdapter can rebind a recycled row without
 * looking the views up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final GameListAdapter adapter;
	ImageView icon;
	TextView name;
	TextView recommendText;
	TextView downloadButton;

	ViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
}
