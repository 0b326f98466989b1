package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.common.net.DownloadingService;

import java.io.File;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The embedded SDK's download notifications and helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	/**
	 * Used both as the notification id and as the key in the record map.
	 */
	private static final int ID = 7;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * setupService runs onCreate, so the service's notification manager and handler exist before
	 * the notifier uses them.
	 */
	private final DownloadingService service = Robolectric.setupService(DownloadingService.class);
	private final DownloadNotifier notifier = new DownloadNotifier(service);
	/**
	 * Stands in for the app side of the download: messages sent to its Messenger show up in
	 * hasMessages on this handler.
	 */
	private final Handler client = new Handler(Looper.getMainLooper());
	private DownloadRecord record;

	@Before
	public void setUp() {
		// Every test starts with an apk task; a test that needs another type registers again,
		// which replaces the record under ID.
		register("apk");
	}

	@After
	public void tearDown() {
		// Both maps are static, so without this a record or client from one test would still be
		// there in the next.
		DownloadingService.c().clear();
		DownloadingService.b().clear();
	}

	/** Registers a task as the SDK's service does. */
	private void register(String type) {
		// The second argument is the task type: it becomes the prefix of the preference key on
		// finish ("apk:" + url), and "delta_update" switches the finish message from 5 to 6.
		record = new DownloadRecord(new DownloadTask("Star Miner", type, "http://news.portal.example/a.apk"));
		DownloadingService.c().put(ID, record);
		// The client map is keyed by the task object itself, and clean-up removes the entry
		// through record.task.
		DownloadingService.b().put(record.task, new Messenger(client));
	}

	/** The posted notification's content view, as the status bar shows it. */
	private View shown() {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// apply inflates the RemoteViews into real views under a throwaway FrameLayout, so
		// findViewById works on them.
		return shadowOf(manager).getNotification(ID).contentView.apply(service, new FrameLayout(service));
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void assertProgress(int percent) {
		View view = shown();
		assertEquals(percent, ((ProgressBar) view.findViewById(ResIds.progressBar(service))).getProgress());
		assertEquals(percent + "%", text(view, ResIds.progressText(service)));
	}

	@Test
	public void progressIsShownAsAPercentageAndTheFinishIsStoredAndReported() {
		// The pair is read as done and total bytes: 512 × 100 / 2048 gives 25%.
		record.progress = new long[] { 512, 2048 };
		notifier.updateNotification(ID);
		assertProgress(25);
		assertEquals("Star Miner", text(shown(), ResIds.description(service)));
		// showProgress takes the percentage directly and skips the byte counts.
		notifier.showProgress(ID, 60);
		assertProgress(60);

		// Finishing shows 100%, stores 100 under the "type:url" key in the "download_store"
		// preferences, posts message 5 to both the service's handler and the client, and removes
		// the record and its client.
		notifier.onDownloadFinished(ID, "a.apk");
		assertEquals("100%", text(shown(), ResIds.progressText(service)));
		assertEquals(100, service.getSharedPreferences("download_store", Context.MODE_PRIVATE)
				.getInt("apk:http://news.portal.example/a.apk", 0));
		assertTrue(DownloadingService.d(service).hasMessages(5));
		assertTrue(client.hasMessages(5));
		assertNull(DownloadingService.c().get(ID));
		assertTrue(DownloadingService.b().isEmpty());
	}

	@Test
	public void anOverCountShows99AndAZeroTotal0() {
		// 3000 of 2048 would give 146%, but 99 is shown. A zero total gives 0 instead of a
		// division by zero.
		record.progress = new long[] { 3000, 2048 };
		notifier.updateNotification(ID);
		assertProgress(99);
		record.progress = new long[] { 10, 0 };
		notifier.updateNotification(ID);
		assertProgress(0);
	}

	@Test
	public void aFinishedDeltaUpdateSendsMessage6() {
		register("delta_update");
		notifier.updateNotification(ID);
		notifier.onDownloadFinished(ID, "a.patch");
		assertTrue(DownloadingService.d(service).hasMessages(6));
		assertFalse(DownloadingService.d(service).hasMessages(5));
	}

	@Test
	public void aFailureShowsTheTitleAndDownloadFailed() {
		notifier.updateNotification(ID);
		notifier.onDownloadFailed(ID, new Exception());
		// The title and the failure text are joined with no separator.
		assertEquals("Star MinerDownload failed", text(shown(), ResIds.description(service)));
		assertNull(DownloadingService.c().get(ID));
	}

	@Test
	public void notificationTagsAndPendingIntents() {
		// The tag is "id:url", and id 0 gives null instead of a tag.
		assertEquals("7:http://a", NotificationUtils.buildTag(7, "http://a"));
		assertNull(NotificationUtils.buildTag(0, "http://a"));
		PendingIntent intent = NotificationUtils.createPendingIntent(service, "cancel");
		assertTrue(shadowOf(intent).isServiceIntent());
		// The message travels as a string extra under this key on an intent meant for a service.
		assertEquals("cancel", shadowOf(intent).getSavedIntent().getStringExtra("com.umeng.broadcast.download.msg"));
	}

	@Test
	public void toastAndFlagTasks() {
		new ToastTask(service, "Saved").run();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// The failure text comes from the app's resources, so this assertion depends on the
		// default-locale string.
		new ResourceToastTask(new ToastInfo(service, service.getApplicationContext())).run();
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		// The flag is set to true first, so the reset can be seen.
		DownloadingService.a(true);
		new ResetFlagTask(service).run();
		assertFalse(DownloadingService.flag);
	}

	@Test
	public void deleteFileTaskRemovesOnlyOlderFiles() throws Exception {
		File old = folder.newFile("old");
		File recent = folder.newFile("recent");
		// The times are in milliseconds: 1000 is older than the cutoff of 3000 and is deleted,
		// while 5000 is newer and is kept.
		old.setLastModified(1000);
		recent.setLastModified(5000);
		// The task clears FileCleaner.pendingTask when it runs, so it is set here to show that.
		FileCleaner.pendingTask = new DeleteFileTask(folder.getRoot(), 3000);
		FileCleaner.pendingTask.run();
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertNull(FileCleaner.pendingTask);
	}

	@Test
	public void compressDeflatesAndCountsTheBytes() throws Exception {
		String text = "news news news news news news";
		// compress records the deflated length in the static deflatedBytes as well as returning
		// the bytes.
		byte[] deflated = Compressor.compress(text, "utf-8");
		assertEquals(deflated.length, Compressor.deflatedBytes);
		// A default Inflater expects the zlib header, so a successful round trip shows that
		// compress writes zlib format, not raw deflate.
		Inflater inflater = new Inflater();
		inflater.setInput(deflated);
		// The text is 29 bytes, so 100 bytes of buffer is enough.
		byte[] out = new byte[100];
		int length = inflater.inflate(out);
		assertArrayEquals(text.getBytes("utf-8"), Arrays.copyOf(out, length));
		// An empty string gives null rather than an empty array.
		assertNull(Compressor.compress("", "utf-8"));
	}
}
