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
		// Runs off the UI thread; only a non-null result is posted, as what 2, which MainHandler
		// routes to handleUpdateMessageFor.
		UpdateInfo gameBox = UpdateChecker
				.checkUpdate(activity.getApplicationContext());
		if (gameBox != null) {
			Message msg = new Message();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putSerializable("extra.download.gamebox.url", gameBox);
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}
}
