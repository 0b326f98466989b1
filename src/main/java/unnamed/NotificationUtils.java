/*
 * Helpers for download notifications: building a text tag from a notification id and URL, and a
 * PendingIntent that sends a message string to DownloadingService.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.common.net.DownloadingService;

public class NotificationUtils {

	/**
	 * 生成通知ID
	 */
	public static String buildTag(int notificationId, String url) {
		// An id of 0 yields null instead of a tag; any other id is joined to the URL, so 7 and "u"
		// give "7:u".
		if (notificationId == 0) {
			return null;
		} else {
			return notificationId + ":" + url;
		}
	}

	public static PendingIntent createPendingIntent(Context context, String msg) {
		Intent intent = new Intent(context, DownloadingService.class);
		intent.putExtra("com.umeng.broadcast.download.msg", msg);
		// msg.hashCode() serves as the request code, so different messages get separate
		// PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extra on a matching one; two
		// messages with the same hash share one.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				msg.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

}
