/*
 * Reacts to the system's download-complete broadcast by matching the finished id against the two
 * ids that MainActivity stored when it enqueued the game box and upgrade requests. A game box
 * match installs the file at once. An upgrade match installs only when verifyDownloadedFile finds
 * that the file's MD5 equals the value the request carried. The matched id is then cleared, so
 * these static ids are written by MainActivity.configureRequest and read and reset here.
 */
package com.m4399.news.kuaida.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.m4399.news.kuaida.R;
import com.m4399.news.kuaida.ui.MainActivity;

import java.io.File;

import unnamed.Utils;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// A missing extra yields -1, which never matches, because both branches require a
			// stored id of at least zero.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (MainActivity.gameboxDownloadId >= 0 && MainActivity.gameboxDownloadId == completeDownloadId) {
				// 安装盒子
				File file = new File(
						Environment.getExternalStorageDirectory() + File.separator + "4399Newskuaida" + File.separator + "4399Game.apk");
				Utils.installApk(context, file);
				// Clearing the stored id stops a repeated broadcast for this same id from
				// installing the file again.
				MainActivity.gameboxDownloadId = 0;
			} else if (MainActivity.upgradeDownloadId >= 0 && MainActivity.upgradeDownloadId == completeDownloadId) {
				// 安装更新
				File file = new File(
						Environment.getExternalStorageDirectory() + File.separator + "4399Newskuaida" + File.separator + "upgrade.apk");
				if (verifyDownloadedFile(context, completeDownloadId, file)) {
					Utils.installApk(context, file);
				} else {
					// 文件有误
					Utils.showToast(context, context.getString(R.string.toast_download_failed), true);
				}
				MainActivity.upgradeDownloadId = 0;
			}
			Utils.logInfo("completeDownloadId==" + completeDownloadId);
		}
	}

	/**
	 * 校验文件是否完整（md5）
	 */
	private boolean verifyDownloadedFile(Context context, long completeDownloadId, File file) {
		String actualMd5 = Utils.fileMd5(file);
		Utils.logInfo("md5File==" + actualMd5);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(completeDownloadId);
		String expectedMd5 = "";
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			// This column holds the description that configureRequest set on the upgrade request,
			// and it serves as the expected digest.
			expectedMd5 = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
			Utils.logInfo("descStr===" + expectedMd5);
		}
		if (cursor != null) {
			cursor.close();
		}
		return expectedMd5.equals(actualMd5);
	}

}
