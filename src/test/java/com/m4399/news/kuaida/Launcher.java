/*
 * Runs the app under Robolectric from a plain main method and reports what its screen ends up
 * showing. main runs the single start method through JUnitCore. start serves a portal folder
 * through PortalServer, then builds the launcher's activity and each activity that it starts in
 * turn, waits for the splash and the network work, and prints the front activity, the title, any
 * dialog and the last toast. Last, it draws the front window into a PNG.
 */
package com.m4399.news.kuaida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Starts the app under Robolectric as Android's launcher would, with the portal stand-in serving the
 * folder named by -Dportal.dir, then prints what the screen shows and saves it as -Dscreenshot.
 * Not a test: surefire's name patterns skip it; run it with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		// A value passed on the command line takes priority; only a missing one is set to false.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		// Running the class through JUnit gives start the Robolectric runner and its Android
		// environment.
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code tells a script whether the run worked: 0 on success, 1 on any failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Without -Dportal.dir the folder "example/portal" is served.
		PortalServer portal = new PortalServer(new File(System.getProperty("portal.dir", "example/portal")));
		// Sends the JVM's URL fetches to the local server, so the app's portal requests read files
		// from that folder.
		portal.proxyJvm();
		Application app = RuntimeEnvironment.getApplication();
		List<Activity> activities = new ArrayList<Activity>();
		// The same intent that Android's launcher would send, taken from the app's manifest.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher's intent first, then each activity that the app starts
		while (intent != null) {
			// The intent names its activity by class name, which is loaded and checked to be an
			// Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume, as a real launch would.
			activities.add(Robolectric.buildActivity(type, intent).setup().get());
			// Null once no more activities have been started, which ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
		// Past the splash and the upgrade check, and the portal's answers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// Background threads need real time, so this polls up to 30 times, 100 ms apart (at most 3
		// s), and stops early once a dialog is shown.
		for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The front activity is the last one, in start order, that isn't finishing, so a splash
		// that finished itself is passed over.
		Activity front = null;
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				front = activity;
			}
		}
		System.out.println("foreground activity: " + front.getClass().getName());
		// The title is read from the first activity that was built, the launcher's own.
		TextView title = activities.get(0).findViewById(R.id.main_tv_title);
		System.out.println("title: " + title.getText());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is printed; a dismissed one is left out.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / "
					+ shadowOf((AlertDialog) dialog).getMessage());
		}
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());

		View screen = front.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the image is exactly what the window
		// drew.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("screenshot", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Quality 100 has no effect on PNG, which is lossless anyway.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath());
		// Stops the server only after everything above has succeeded.
		portal.stop();
	}
}
