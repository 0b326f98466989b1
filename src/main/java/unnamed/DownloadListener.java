package unnamed;

/**
 * Download events, by notification id.
 */
public interface DownloadListener {

	void updateNotification(int mNotificationId);

	void showProgress(int mNotificationId, int progress);

	void onDownloadFinished(int mNotificationId, String fileSaveName);

	void onDownloadFailed(int mNotificationId, Exception e);
}
