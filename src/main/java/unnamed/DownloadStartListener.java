/*
 * Turns a download that the WebView starts into message 1 on MainActivity's handler, with the url
 * in the bundle under "extra.download.gamebox.url".
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.m4399.news.kuaida.ui.MainActivity;

/**
 * Hands a download that the page starts to MainHandler as message 1.
 */
public class DownloadStartListener implements android.webkit.DownloadListener {

	final MainActivity activity;

	public DownloadStartListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Only the url is carried on; the user agent, content disposition, mime type and length
		// are dropped.
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putString("extra.download.gamebox.url", url);
		msg.setData(data);
		// The download is handled later by the activity's handler, not inside the WebView
		// callback.
		activity.handler.sendMessage(msg);
	}
}
