/*
 * Handler for the splash screen that finishes the activity when it receives a message with what=1
 * and ignores every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.m4399.news.kuaida.ui.SplashActivity;

public class SplashHandler extends Handler {

	final SplashActivity activity;

	public SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.finish();
			break;
		default:
			break;

		}
	}
}
