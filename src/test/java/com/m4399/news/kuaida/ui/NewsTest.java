/*
 * Tests MainActivity's reading screen: the home page, link handling, page progress, history
 * buttons, the back key's quit rule, the one-time guide overlays, the options dialog and the
 * analytics calls. Each test drives the WebView's clients and the activity's views by hand through
 * Robolectric's shadows, and tearDown destroys the activity that the test built.
 */
package com.m4399.news.kuaida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.m4399.news.kuaida.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AnalyticsAgent;
import unnamed.Utils;

/** Reading, the back key, the guide overlays, the options dialog, analytics. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The page that the activity loads on start and on the home button.
	 */
	private static final String HOME = "http://news.example/mobile/home/";

	private ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

	@After
	public void tearDown() {
		main.pause().stop().destroy();
	}

	@Test
	public void readingLoadsTheHomePageAndFollowsHistoryProgressAndLinks() {
		MainActivity activity = main.setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);
		// The home page loads as soon as the activity is set up.
		assertEquals(HOME, web.getLastLoadedUrl());

		// An http link loads inside the WebView.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example/a.html");
		assertEquals("http://news.example/a.html", web.getLastLoadedUrl());
		shadowOf(activity).clearNextStartedActivities();
		// A non-http link such as tel: is handed to another app through an ACTION_VIEW intent.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:123", call.getDataString());

		ProgressBar bar = activity.findViewById(R.id.progressbar);
		// Below 100 the bar is shown with that progress.
		web.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		// At 100 the page is done and the bar is hidden.
		web.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// Two history entries, so there is a page to go back to but none to go forward to.
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory("http://news.example/a.html");
		// The back and forward buttons are only re-enabled when a page finishes, from the
		// WebView's history.
		web.getWebViewClient().onPageFinished(webView, "http://news.example/a.html");
		assertTrue(activity.findViewById(R.id.iv_back).isEnabled());
		assertFalse(activity.findViewById(R.id.iv_forward).isEnabled());

		// Each button makes one call to the WebView, and home loads HOME again.
		activity.findViewById(R.id.iv_back).performClick();
		activity.findViewById(R.id.iv_forward).performClick();
		activity.findViewById(R.id.iv_refresh).performClick();
		activity.findViewById(R.id.iv_home).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());
		assertEquals(HOME, web.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInTheHistoryElseQuitsOnASecondPressWithinThreeSeconds() {
		MainActivity activity = main.setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory("http://news.example/a.html");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://news.example/a.html");
		// With history to go back to, back moves the WebView back and shows no toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());

		// Makes the activity act as if there is no history left.
		MainActivity.setCanGoBackFor(activity, false);
		// The first press with no history only warns, with a toast, and keeps the app open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A second press soon after the first finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondBackPressAfterThreeSecondsOnlyWarnsAgain() {
		MainActivity activity = main.setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Moves the first press 3 s into the past, so the second press falls outside the window.
		activity.lastBackPressTime -= 3000;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// Both presses warned, so there are two toasts and the activity stays open.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void guideOverlaysShowOnceEachInTurn() {
		MainActivity activity = main.setup().get();
		FrameLayout content = activity.findViewById(android.R.id.content);
		// Child 0 is the activity's layout; child 1 is the guide overlay laid on top of it.
		View overlay = content.getChildAt(1);
		assertEquals(R.id.reference_dialog_ll_id, overlay.getId());
		overlay.performClick();
		assertTrue(Utils.isGuideShown(activity, "gamebox"));
		// The first click marks the gamebox guide and keeps the same overlay for the next guide.
		assertSame(overlay, content.getChildAt(1));
		overlay.performClick();
		assertTrue(Utils.isGuideShown(activity, "more_games"));
		// The second click marks the more-games guide and removes the overlay.
		assertEquals(1, content.getChildCount());

		main.pause().stop().destroy();
		// A new activity finds both guides marked and adds no overlay.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ((FrameLayout) main.get().findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void optionsDialogOpensOnTheSavedChoiceAndOnlyOkSavesIt() {
		MainActivity activity = main.setup().get();
		// Opens the options dialog, as choosing from the options menu would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing saved yet, so item 0 starts checked.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		// OK saves the checked item, 2, to preferences.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Utils.getCheckedItem(activity));

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The next dialog opens on the saved item, 2.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		// Cancel leaves the saved choice at 2, even though item 1 was checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Utils.getCheckedItem(activity));
	}

	@Test
	public void resumeAndPauseReachTheAnalyticsAgent() {
		MainActivity activity = main.setup().get();
		// Resume reaches the agent with the activity as its context, and pause follows it.
		assertEquals("onResume", AnalyticsAgent.lastCall);
		assertSame(activity, AnalyticsAgent.lastContext);
		main.pause();
		assertEquals("onPause", AnalyticsAgent.lastCall);
	}
}
