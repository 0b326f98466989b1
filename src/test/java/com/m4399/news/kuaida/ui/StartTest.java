/*
 * Drives the app's startup screens under Robolectric: the first MainActivity launch starts
 * WelcomeActivity for a result with request code 1, and a later launch starts SplashActivity,
 * which finishes by itself after a delay. The welcome screen has two pages and a game-box checkbox
 * unless a package named com.m4399.gamecenter is installed, in which case it has one page. With
 * the box checked, OK is returned and MainActivity installs the bundled apk; with it unchecked,
 * CANCELED is returned and nothing is started. Every test shares the main controller, and tearDown
 * ends whichever instance it holds last.
 */
package com.m4399.news.kuaida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.m4399.news.kuaida.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The start, and the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Only built here, not created; each test calls setup() itself, and the first test replaces
	 * the controller with a second launch.
	 */
	private ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

	@After
	public void tearDown() {
		// The activity is paused, stopped and destroyed whether the test left it resumed or not.
		// In the first test this ends the second instance, because the field was reassigned.
		main.pause().stop().destroy();
	}

	/**
	 * Registers a package with only its name set in Robolectric's package manager, so the app's
	 * lookup finds the game centre. It must run before MainActivity is set up, because the welcome
	 * screen reads it when it is created.
	 */
	static void installGameCenter() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.m4399.gamecenter";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Builds the welcome activity from the request's own intent so that any extras carry over, and
	 * setup() takes it through create, start and resume before it is returned.
	 */
	private WelcomeActivity openWelcome(IntentForResult request) {
		assertEquals(WelcomeActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(1, request.requestCode);
		return Robolectric.buildActivity(WelcomeActivity.class, request.intent).setup().get();
	}

	@Test
	public void firstLaunchOpensTheWelcomeAndLaterLaunchesTheSplash() {
		openWelcome(shadowOf(main.setup().get()).getNextStartedActivityForResult());
		// The first instance is destroyed before the second is built, so that only one
		// MainActivity is alive at a time.
		main.pause().stop().destroy();

		// State the first launch saved is still there, because Robolectric resets app state only
		// between tests. That is why this launch starts the splash with a plain start, not one for
		// a result.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		// The main looper's clock is moved on by hand: the splash has not finished at 900 ms but
		// has finished by 1100 ms, so its delay lies in (900, 1100].
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void welcomeStartWithTheBoxCheckedInstallsTheBundledGameBox() {
		IntentForResult request = shadowOf(main.setup().get()).getNextStartedActivityForResult();
		WelcomeActivity welcome = openWelcome(request);
		// Two pages appear when no game centre is installed; the test with the game centre expects
		// one.
		assertEquals(2, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_welcome_one_indicator).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.btn_into).getVisibility());

		// The box starts checked, so a click on start alone finishes the welcome with RESULT_OK.
		welcome.findViewById(R.id.btn_start).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
		// Robolectric does not return results to the caller by itself, so the result is handed to
		// MainActivity here, and that is what triggers the copy and the install.
		shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, null);

		File apk = new File(Environment.getExternalStorageDirectory(), "4399Newskuaida/4399Game.apk");
		// The length is 0 for a missing file, so this shows the apk was written and is not empty.
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void welcomeStartWithTheBoxUncheckedOnlyCloses() {
		IntentForResult request = shadowOf(main.setup().get()).getNextStartedActivityForResult();
		WelcomeActivity welcome = openWelcome(request);
		// Clears everything recorded so far, so the null at the end reflects only what follows the
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Clicking the box unchecks it, because it starts checked.
		welcome.findViewById(R.id.cb_install_gamebox).performClick();
		welcome.findViewById(R.id.btn_start).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome).getResultCode());
		shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withTheGameCentreTheWelcomeHasOnePageWhoseButtonClosesIt() {
		// Called before main.setup(), so the welcome is created knowing the game centre is there.
		installGameCenter();
		WelcomeActivity welcome = openWelcome(shadowOf(main.setup().get()).getNextStartedActivityForResult());
		assertEquals(1, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome_one_indicator).getVisibility());
		// On the single page the into button is the way out; in the two-page case it stays hidden.
		welcome.findViewById(R.id.btn_into).performClick();
		assertTrue(welcome.isFinishing());
	}
}
