/*
 * Holds one running download: the task it serves, the notification that shows it, and its
 * progress.
 */
package unnamed;

import android.app.Notification;

/**
 * A download in progress: its task, its notification and its progress as {bytes done, total}.
 */
public class DownloadRecord {

	public final DownloadTask task;
	public Notification notification;
	/**
	 * Null until progress is first recorded; index 0 holds bytes done and index 1 the total.
	 */
	public long[] progress;

	public DownloadRecord(DownloadTask task) {
		this.task = task;
	}
}
