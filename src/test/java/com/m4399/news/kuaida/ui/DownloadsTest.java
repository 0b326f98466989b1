/*
 * Tests the upgrade check and the web downloads of MainActivity against files served from a
 * temporary folder through PortalServer. startWithUpdate publishes an update answer and starts the
 * activity until its background load finishes. upgradeTo then confirms the upgrade on Wi-Fi,
 * checks the request given to DownloadManager, writes the downloaded content by hand and sends the
 * completion broadcast. The tests read MainActivity's static download ids, so setUp must reset
 * them before each test.
 */
package com.m4399.news.kuaida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.m4399.news.kuaida.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The upgrade check, web downloads and the download-complete receiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	// md5 of "a"
	private static final String MD5 = "0cc175b9c0f1b6a831c399e269772661";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The Robolectric application that every test's broadcasts, services and started activities go
	 * through.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder that Utils puts the game box apk in; the tests expect the upgrade apk to be saved
	 * there too.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "4399Newskuaida");
	private PortalServer portal;
	/**
	 * Built once per test; tearDown takes it through pause, stop and destroy after each one.
	 */
	private ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

	@Before
	public void setUp() throws IOException {
		// Each test serves its own temporary folder, so no answer carries over into the next test.
		portal = new PortalServer(folder.getRoot());
		portal.proxyJvm();
		// No download yet: Robolectric's first download id is 0, the platform's 1
		MainActivity.gameboxDownloadId = -1;
		MainActivity.upgradeDownloadId = -1;
	}

	@After
	public void tearDown() {
		// The activity must be set up by the test, since tearDown pauses it.
		main.pause().stop().destroy();
		portal.stop();
	}

	private void useWifi() {
		// Replaces the active network with a connected Wi-Fi one, which Utils.isMobileNetwork
		// reads as not mobile.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Starts the app past the upgrade check, with the portal offering that version. */
	private AlertDialog startWithUpdate(int versionCode) throws Exception {
		// The answer's versionCode is the only part that varies; the message, url and md5 are what
		// the upgrade tests later expect.
		GamesTest.serve(folder.getRoot(), "sjyx/kuaida_update_api.html", "{\"versionCode\": " + versionCode
				+ ", \"message\": \"Faster pages\", \"url\": \"http://news.portal.example/upgrade.apk\", \"md5\": \"" + MD5 + "\"}");
		MainActivity activity = main.setup().get();
		// Runs the delayed work posted during startup, up to 2 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Waits for the background thread that runs the update check, since it makes a real fetch
		// from the local server.
		activity.loadThread.join();
		// Runs what that thread posted back, such as the upgrade dialog.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no dialog was shown, which is the signal that no upgrade was offered.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		// Clicks the dialog's button, then idles so that the posted handlers run before the next
		// assertion.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void complete(long id) {
		// Sends the same broadcast that DownloadManager sends when the download with that id
		// finishes.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the upgrade on Wi-Fi, and completes its download with that content. */
	private void upgradeTo(String content) throws Exception {
		useWifi();
		// 2 is higher than the installed version, so the dialog appears.
		AlertDialog dialog = startWithUpdate(2);
		assertEquals("Faster pages", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The activity records the id of the request it made, which is then used to look the
		// request up.
		DownloadManager.Request request = downloads().getRequest(MainActivity.upgradeDownloadId);
		assertEquals("http://news.portal.example/upgrade.apk", shadowOf(request).getUri().toString());
		// The expected md5 travels in the request's description, to be checked once the file
		// arrives.
		assertEquals(MD5, shadowOf(request).getDescription());
		assertEquals(new File(dir, "upgrade.apk").getPath(), shadowOf(request).getDestination().getPath());
		// Writes the file in place of the download manager, so the test controls the bytes that
		// get checked.
		Files.write(new File(dir, "upgrade.apk").toPath(), content.getBytes());
		// Clears earlier starts so that only an activity started by the completion can be found.
		shadowOf(app).clearNextStartedActivities();
		complete(MainActivity.upgradeDownloadId);
	}

	@Test
	public void upgradeDownloadsAndInstallsAFileWithTheRightMd5() throws Exception {
		upgradeTo("a");
		// Content "a" matches the expected md5, so the installer is started on the upgrade apk's
		// path.
		assertEquals(new File(dir, "upgrade.apk").getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void upgradeWithTheWrongMd5ShowsDownloadFailed() throws Exception {
		upgradeTo("b");
		// Content "b" doesn't match, so nothing is installed and a toast reports the failure.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeOnMobileDataWarnsInstead() throws Exception {
		// With no useWifi the default active network is left in place, which this test expects to
		// count as mobile data.
		click(startWithUpdate(2), DialogInterface.BUTTON_POSITIVE);
		// A warning dialog takes the place of the download.
		assertEquals(app.getString(R.string.download_mobile_waring_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// No request reaches DownloadManager until the warning is answered.
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void theSameVersionBringsNoDialog() throws Exception {
		// With both this test and the last ones passing, the installed code must be 1: 2 gives an
		// offer and 1 doesn't.
		assertNull(startWithUpdate(1));
	}

	@Test
	public void webDownloadOnWifiReplacesTheGameBoxAndInstallsItWhenComplete() throws Exception {
		useWifi();
		WebView webView = main.setup().get().findViewById(R.id.webview);
		// Puts a stale apk at the game box path, to show that a new download replaces it.
		dir.mkdirs();
		File old = new File(dir, "4399Game.apk");
		Files.write(old.toPath(), "old".getBytes());
		// Calls the WebView's own download listener, as a page link to an apk would.
		shadowOf(webView).getDownloadListener().onDownloadStart("http://news.portal.example/box.apk", "", "", "", 10);
		shadowOf(Looper.getMainLooper()).idle();
		// The old file is deleted before the download starts, so its completion can't leave the
		// stale apk at the path.
		assertFalse(old.exists());
		DownloadManager.Request request = downloads().getRequest(MainActivity.gameboxDownloadId);
		assertEquals("http://news.portal.example/box.apk", shadowOf(request).getUri().toString());
		assertEquals("Game Box", shadowOf(request).getTitle());

		shadowOf(app).clearNextStartedActivities();
		// Completing the game box id starts the installer on the same path that the old file had.
		complete(MainActivity.gameboxDownloadId);
		assertEquals(old.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void webDownloadOnMobileDataWarns() {
		WebView webView = main.setup().get().findViewById(R.id.webview);
		// Without useWifi, the same download only brings up the mobile-data warning.
		shadowOf(webView).getDownloadListener().onDownloadStart("http://news.portal.example/box.apk", "", "", "", 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.download_mobile_waring_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, downloads().getRequestCount());
	}
}
