/*
 * Click listener for a recommended-game row's download button that opens that game's detail screen
 * in the game-center app, or prompts the user to install that app when it is missing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class GameClickListener implements View.OnClickListener {

	final GameListAdapter adapter;
	private final int position;

	GameClickListener(GameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (Utils.isPackageInstalled("com.m4399.gamecenter",
				adapter.context)) {
			// The popup title changes to the game name here; PopupDismissListener sets it back to
			// the app name when the popup closes.
			adapter.titleView.setText(adapter.games.get(position)
					.getName());
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.m4399.gamecenter",
					"com.m4399.gamecenter.ui.GameDetailActivity");
			i.setComponent(cn);
			// The id string must parse as an int; a value that is not numeric throws
			// NumberFormatException and no activity starts.
			i.putExtra("extra.game.id",
					Integer.parseInt(adapter.games.get(
							position).getId()));
			// FLAG_ACTIVITY_NEW_TASK is required whenever adapter.context is not an Activity,
			// because starting an activity from a plain context without it throws.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			adapter.context.startActivity(i);
		} else {
			Utils.showInstallDialog(adapter.context);
		}
	}
}
