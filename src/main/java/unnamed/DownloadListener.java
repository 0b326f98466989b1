/*
 * Callbacks for one download's life: notification refreshes, progress, success with the saved file
 * name, and failure, each keyed by the notification id.
 */
package unnamed;

/**
 * Download events, by notification id.
 */
public interface DownloadListener {

	void updateNotification(int notificationId);

	void showProgress(int notificationId, int progress);

	void onDownloadFinished(int notificationId, String fileSaveName);

	void onDownloadFailed(int notificationId, Exception e);
}
