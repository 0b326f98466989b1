/*
 * Dialog button listener for an available update. On a mobile network it shows the activity's
 * warning instead of downloading; otherwise it starts a download of type 2 using the update's
 * download URL and md5 value.
 */
package unnamed;

import android.content.DialogInterface;

import com.m4399.news.kuaida.ui.MainActivity;

public class NetworkRetryListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final UpdateInfo updateInfo;

	public NetworkRetryListener(MainActivity activity, UpdateInfo updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Utils.isMobileNetwork(activity.getApplicationContext())) {
			MainActivity.showWarningFor(activity);
		} else {
			MainActivity.startDownloadFor(activity, 2, updateInfo.downloadUrl,
					updateInfo.md5);
		}
	}
}
