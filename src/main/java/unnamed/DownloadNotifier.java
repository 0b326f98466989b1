/*
 * Turns download events into status-bar notification updates for DownloadingService. Each callback
 * first checks that notificationId has an entry in the collection from DownloadingService.c(), and
 * does nothing if it does not. It then works on that entry's task and notification. When a
 * download ends, the listener writes the final progress to DownloadStore and posts a message. It
 * also calls cleanUp on the value from DownloadingService.a(service), on both the failure path and
 * each completion path that is not a delta update.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.umeng.common.net.DownloadingService;

public class DownloadNotifier implements DownloadListener {

	final DownloadingService service;

	public DownloadNotifier(DownloadingService service) {
		this.service = service;
	}

	@Override
	public void updateNotification(int notificationId) {
		if (DownloadingService.c().indexOfKey(notificationId) >= 0) {
			int progress = 0;
			DownloadRecord dls = DownloadingService.c()
					.get(notificationId);
			long[] progressLong = dls.progress;
			if (progressLong != null && progressLong[1] > 0) {
				// Float division avoids integer truncation before scaling; for example, 512 of
				// 2048 gives 25. A total of zero or less, or a missing array, leaves progress at
				// 0.
				progress = (int) (((float) progressLong[0]) / progressLong[1] * 100);
				// A computed value above 100 is shown as 99, not clamped to 100.
				if (progress > 100) {
					progress = 99;
				}
			}
			Notification notification = DownloadingService.a(service).createNotification(service,
					dls.task, notificationId, progress);
			dls.notification = notification;
			DownloadingService.c(service)
					.notify(notificationId, notification);
		}
	}

	@Override
	public void showProgress(int notificationId, int progress) {

		if (DownloadingService.c().indexOfKey(notificationId) >= 0) {
			DownloadRecord dls = DownloadingService.c()
					.get(notificationId);
			DownloadTask dl = dls.task;
			Notification n = dls.notification;
			n.contentView.setProgressBar(
					ResIds.progressBar(DownloadingService.b(service)), 100, progress,
					false);
			n.contentView

					.setTextViewText(
							ResIds.progressText(DownloadingService.b(service)),
							String.valueOf(progress) + "%");
			DownloadingService.c(service).notify(notificationId, n);
			Logger.debug(
					DownloadingService.a(),
					String.format(
							"%3$10s Notification: notificationId = %1$15s\t|\tprogress = %2$15s",
							notificationId, progress, dl.title));

		}

	}

	@Override
	public void onDownloadFinished(int notificationId, String fileSaveName) {
		if (DownloadingService.c().indexOfKey(notificationId) >= 0) {
			DownloadRecord dls = DownloadingService.c().get(
					notificationId);
			if (dls != null) {
				DownloadTask dl = dls.task;
				Notification n = dls.notification;
				n.contentView.setTextViewText(
						ResIds.progressText(DownloadingService.b(service)),
						String.valueOf(100) + "%");
				DownloadStore.getInstance(
						DownloadingService.b(service)).updateProgress(
						dl.type, dl.url, 100);
				Bundle bundle = new Bundle();
				bundle.putString("filename", fileSaveName);
				// Tasks of type "delta_update" (the case is ignored) post only a what=6 message
				// and skip cleanUp here. Every other type posts a what=5 message carrying the
				// task, and may also send a copy to a receiver.
				if (dl.type
						.equalsIgnoreCase("delta_update")) {
					Message msg1 = Message.obtain();
					msg1.what = 6;
					msg1.arg1 = 1;
					msg1.obj = dl;
					msg1.arg2 = notificationId;
					msg1.setData(bundle);
					DownloadingService.d(service).sendMessage(msg1);
				} else {
					Message msg1 = Message.obtain();
					msg1.what = 5;
					msg1.arg1 = 1;
					msg1.obj = dl;
					msg1.arg2 = notificationId;
					msg1.setData(bundle);
					DownloadingService.d(service).sendMessage(msg1);
					// This second message carries no task object, only the notification id and the
					// filename bundle, and it goes to the receiver mapped to this task, if one
					// exists.
					Message msg2 = Message.obtain();
					msg2.what = 5;
					msg2.arg1 = 1;
					msg2.arg2 = notificationId;
					msg2.setData(bundle);
					try {
						if (DownloadingService.b().get(dl) != null) {
							DownloadingService.b()
									.get(dl).send(msg2);
						}
						DownloadingService.a(service).cleanUp(
								DownloadingService.b(service),
								DownloadingService.c(),
								DownloadingService.b(),
								notificationId);
					} catch (RemoteException e1) {
						// cleanUp runs even when the send throws RemoteException, so a receiver
						// that has gone away does not stop the notification's state from being
						// released.
						DownloadingService.a(service).cleanUp(
								DownloadingService.b(service),
								DownloadingService.c(),
								DownloadingService.b(),
								notificationId);
					}
				}

			}
		}
	}

	@Override
	public void onDownloadFailed(int notificationId, Exception e) {
		if (DownloadingService.c().indexOfKey(notificationId) >= 0) {
			DownloadRecord dls = DownloadingService.c().get(
					notificationId);
			DownloadTask dl = dls.task;
			Notification n = dls.notification;
			n.contentView.setTextViewText(
					ResIds.description(DownloadingService.b(service)),
					dl.title
							+ DownloadingService.b(service).getString(ResStrings
									.downloadFailed(DownloadingService.b(service))));
			DownloadingService.c(service).notify(notificationId, n);
			DownloadingService.a(service).cleanUp(DownloadingService.b(service), DownloadingService.c(), DownloadingService.b(), notificationId);

		}
	}

}
