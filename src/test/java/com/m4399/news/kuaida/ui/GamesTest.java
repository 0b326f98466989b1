/*
 * Tests the game box button and the recommended-games popup of MainActivity, with the portal's
 * game list and icons served from a temporary folder through PortalServer. startWithGames serves a
 * two-game list and waits for the activity's background load to fill updateItems, which the
 * popup's rows and their clicks depend on. Whether the game centre is installed decides whether a
 * click opens it or offers the install dialog.
 */
package com.m4399.news.kuaida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.news.kuaida.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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
import org.robolectric.shadows.ShadowApplication;

import portal.PortalServer;

/** The game box button and the recommended games, with the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PortalServer portal;
	private ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

	@Before
	public void setUp() throws IOException {
		portal = new PortalServer(folder.getRoot());
		portal.proxyJvm();
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		portal.stop();
	}

	/**
	 * Writes body as UTF-8 at path under root, creating folders, so the server answers that path
	 * with it; DownloadsTest uses it too.
	 */
	static void serve(File root, String path, String body) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	/** The app with the portal's list of two games, the second one's icon missing. */
	private MainActivity startWithGames() throws Exception {
		// Two games whose icon urls lead to the served folder's "icons".
		serve(folder.getRoot(), "sjyx/single_bibeibaodiang_api.html", "[{\"id\": \"101\", \"name\": \"Star Miner\", "
				+ "\"description\": \"Dig\", \"icon\": \"http://news.portal.example/icons/101.png\"}, {\"id\": \"102\", "
				+ "\"name\": \"Road Racer\", \"description\": \"Race\", \"icon\": \"http://news.portal.example/icons/102.png\"}]");
		new File(folder.getRoot(), "icons").mkdirs();
		// Only the first icon is served, so fetching the second one fails and that game gets a
		// null icon.
		Files.copy(Paths.get("example/portal/icons/101.png"), new File(folder.getRoot(), "icons/101.png").toPath());
		MainActivity activity = main.setup().get();
		// The list loads on a background thread; this polls every 50 ms, up to 5 s, until
		// updateItems is set.
		for (int i = 0; i < 100 && activity.updateItems == null; i++) {
			Thread.sleep(50);
		}
		return activity;
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * The apk must have been copied from assets with content, and the installer started on that
	 * same path.
	 */
	private static void assertInstallerStartedOnTheBundledGameBox() {
		File apk = new File(Environment.getExternalStorageDirectory(), "4399Newskuaida/4399Game.apk");
		assertTrue(apk.length() > 0);
		Intent install = app().getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void gameboxButtonOpensTheGameCentreWhenInstalled() {
		// Makes the game centre look installed before the activity starts.
		StartTest.installGameCenter();
		MainActivity activity = main.setup().get();
		// Clears the starts made during setup, so that only the click's start is checked.
		app().clearNextStartedActivities();
		activity.findViewById(R.id.iv_gamebox).performClick();
		assertEquals("com.m4399.gamecenter.ui.SplashActivity", app().getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gameboxButtonElseOffersTheInstallDialog() {
		MainActivity activity = main.setup().get();
		app().clearNextStartedActivities();
		activity.findViewById(R.id.iv_gamebox).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Box", shadowOf(dialog).getTitle());
		// Confirming copies the bundled apk and starts the installer; the idle runs the click's
		// posted work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertInstallerStartedOnTheBundledGameBox();
	}

	@Test
	public void unfoldListsTheGamesAndAGameOpensItsDetailScreen() throws Exception {
		StartTest.installGameCenter();
		MainActivity activity = startWithGames();
		// The first game's icon was served and decoded; the second one's fetch failed.
		assertNotNull(activity.updateItems.get(0).getIcon());
		assertNull(activity.updateItems.get(1).getIcon());

		Button unfold = activity.findViewById(R.id.bt_unfold);
		unfold.performClick();
		// While the popup is open the button shows the fold-up drawable instead of the unfold one.
		assertEquals(R.drawable.packup_selector, shadowOf(unfold.getBackground()).getCreatedFromResId());
		PopupWindow popup = app().getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.game_lv);
		assertEquals(2, list.getAdapter().getCount());
		// The adapter builds row 0 directly, so the list needs no layout.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Star Miner", ((TextView) row.findViewById(R.id.game_item_tv_name)).getText().toString());
		assertEquals("Dig", ((TextView) row.findViewById(R.id.game_item_tv_recview)).getText().toString());

		app().clearNextStartedActivities();
		// With the game centre installed, the row's button opens the game's detail screen.
		row.findViewById(R.id.game_item_iv_download).performClick();
		TextView title = activity.findViewById(R.id.main_tv_title);
		// The title changes to the chosen game's name while the popup is open.
		assertEquals("Star Miner", title.getText().toString());
		Intent detail = app().getNextStartedActivity();
		assertEquals("com.m4399.gamecenter.ui.GameDetailActivity", detail.getComponent().getClassName());
		// The game's id, the string "101", arrives as an int extra.
		assertEquals(101, detail.getIntExtra("extra.game.id", 0));

		// Dismissing the popup puts the app's title and the unfold drawable back.
		popup.dismiss();
		assertEquals("News Express", title.getText().toString());
		assertEquals(R.drawable.unfold_selector, shadowOf(unfold.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aGameWithoutTheGameCentreOffersTheInstallDialog() throws Exception {
		MainActivity activity = startWithGames();
		activity.findViewById(R.id.bt_unfold).performClick();
		ListView list = app().getLatestPopupWindow().getContentView().findViewById(R.id.game_lv);
		// Row 1 is the second game; without the game centre its button offers the game box
		// install.
		list.getAdapter().getView(1, null, list).findViewById(R.id.game_item_iv_download).performClick();
		assertEquals("Game Box", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void withoutAListUnfoldOpensNothing() {
		// With no list served, updateItems is never filled and the button opens no popup.
		main.setup().get().findViewById(R.id.bt_unfold).performClick();
		assertNull(app().getLatestPopupWindow());
	}
}
