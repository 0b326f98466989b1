/*
 * Background thread that checks for an update with UpdateChecker and, when that returns info,
 * hands it to the main activity's handler as a what=2 message. MainHandler routes that message to
 * MainActivity.handleUpdateMessageFor.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.m4399.news.kuaida.ui.MainActivity;

public class GameBoxThread extends Thread {

	final MainActivity activity;

	public GameBoxThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		UpdateInfo updateInfo = UpdateChecker
				.checkUpdate(activity.getApplicationContext());
		// A null result posts nothing, so the activity is only told when an update exists.
		if (updateInfo != null) {
			Message msg = new Message();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putSerializable("extra.download.gamebox.url", updateInfo);
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}
}
