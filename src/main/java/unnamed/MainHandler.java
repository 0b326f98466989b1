/*
 * Routes messages for the main activity by their what code: 1 goes to download handling, 2 to
 * update handling (as posted by GameBoxThread), and 3 starts the load thread. Any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.m4399.news.kuaida.ui.MainActivity;

public class MainHandler extends Handler {

	final MainActivity activity;

	public MainHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			MainActivity.handleDownloadMessageFor(activity, msg);
			break;
		case 2:
			MainActivity.handleUpdateMessageFor(activity, msg);
			break;
		case 3:
			MainActivity.startLoadThreadFor(activity);
			break;

		default:
			break;

		}
	}
}
