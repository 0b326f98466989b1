/*
 * Stand-in for the embedded SDK's download service, which is outside code that can't be had here.
 * It keeps the records and client Messengers by task that the SDK's pieces in package unnamed read,
 * and a notification helper; it downloads nothing itself.
 */
package com.umeng.common.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.SparseArray;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadRecord;
import unnamed.DownloadTask;
import unnamed.ResIds;

public class DownloadingService extends Service {

	private static final SparseArray<DownloadRecord> records = new SparseArray<DownloadRecord>();
	private static final Map<DownloadTask, Messenger> clients = new HashMap<DownloadTask, Messenger>();
	public static boolean flag;

	private final NotificationHelper helper = new NotificationHelper();
	private NotificationManager notificationManager;
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		handler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The downloads by notification id. */
	public static SparseArray<DownloadRecord> c() {
		return records;
	}

	/** The client Messengers by task. */
	public static Map<DownloadTask, Messenger> b() {
		return clients;
	}

	/** The log tag. */
	public static String a() {
		return "DownloadingService";
	}

	public static void a(boolean value) {
		flag = value;
	}

	public static NotificationHelper a(DownloadingService service) {
		return service.helper;
	}

	public static Context b(DownloadingService service) {
		return service;
	}

	public static NotificationManager c(DownloadingService service) {
		return service.notificationManager;
	}

	public static Handler d(DownloadingService service) {
		return service.handler;
	}

	public static class NotificationHelper {

		/** A notification whose content view, the download layout, shows the task's title and progress. */
		public Notification createNotification(Context context, DownloadTask task, int id, int progress) {
			RemoteViews views = new RemoteViews(context.getPackageName(), context.getResources()
					.getIdentifier("download_notification", "layout", context.getPackageName()));
			views.setTextViewText(ResIds.description(context), task.title);
			views.setProgressBar(ResIds.progressBar(context), 100, progress, false);
			views.setTextViewText(ResIds.progressText(context), progress + "%");
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(task.title).build();
			notification.contentView = views;
			return notification;
		}

		/** Forgets the download with that id and its client. */
		public void cleanUp(Context context, SparseArray<DownloadRecord> records,
				Map<DownloadTask, Messenger> clients, int id) {
			DownloadRecord record = records.get(id);
			if (record != null) {
				clients.remove(record.task);
				records.remove(id);
			}
		}
	}
}
