/*
 * Gathers the app's helpers. The private "kuaida" preferences hold the guide flags and the saved
 * options choice. The bundled game box apk is copied from assets to one fixed path on external
 * storage and handed to the system installer from there. The portal's game list is parsed with
 * each icon fetched over the network. There are also file and stream helpers: a streaming copy and
 * an md5 hex digest. showInstallDialog links these: its confirm button copies the apk and then
 * starts the installer on the same path.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.m4399.news.kuaida.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's helpers: packages, the bundled game box, preferences, toasts, the portal's game list and
 * files.
 */
public class Utils {

	private static final String TAG = "kuaida";

	/**
	 * The same file that AppSession uses for its "launched" flag, so the keys here must not clash
	 * with it.
	 */
	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("kuaida", Context.MODE_PRIVATE);
	}

	/**
	 * An installed package is found by asking for its info; NameNotFoundException is the only sign
	 * that it is absent.
	 */
	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Where the game box apk is copied or downloaded to. */
	private static File gameboxApk() {
		// Both copyApkFromAssets and showInstallDialog use this path, so the apk is installed from
		// the place it was copied to.
		return new File(Environment.getExternalStorageDirectory() + File.separator + "4399Newskuaida" + File.separator
				+ "4399Game.apk");
	}

	public static void copyApkFromAssets(Context context) {
		File file = gameboxApk();
		// Creates the folder first, since FileOutputStream fails when the parent is missing.
		file.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open("4399Game.apk");
				OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		} catch (IOException e) {
			// A failed copy is only printed, and a partial file can remain at the path for the
			// installer to find.
			e.printStackTrace();
		}
	}

	/**
	 * Neither stream is closed here; the callers close them with try-with-resources.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because callers pass the application context, which has no task of its own to
		// start an activity in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showInstallDialog(final Context context) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.gamebox)
				.setMessage(R.string.install_gamebox_tips)
				.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The copy finishes before the installer is started, and it runs on the
						// thread that handles the click.
						copyApkFromAssets(context.getApplicationContext());
						installApk(context.getApplicationContext(), gameboxApk());
					}
				}).setNegativeButton(R.string.btn_cancel, null).create().show();
	}

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	public static void showToast(Context context, String text, boolean isLong) {
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each guide has its own flag under "guide." + key, false until markGuideShown sets it.
	 */
	public static boolean isGuideShown(Context context, String key) {
		return preferences(context).getBoolean("guide." + key, false);
	}

	public static void markGuideShown(Context context, String key) {
		preferences(context).edit().putBoolean("guide." + key, true).commit();
	}

	/**
	 * With nothing saved yet the first item, 0, counts as chosen.
	 */
	public static int getCheckedItem(Context context) {
		return preferences(context).getInt("checked.item", 0);
	}

	public static void saveCheckedItem(Context context, int item) {
		preferences(context).edit().putInt("checked.item", item).commit();
	}

	/**
	 * The portal's game list, a JSON array of {id, name, description, icon}, with each icon fetched; null
	 * when there is no list.
	 */
	public static List<GameItem> parseAppList(String text) {
		// A failed fetch arrives as null text and is passed on as no list.
		if (text == null) {
			return null;
		}
		List<GameItem> items = new ArrayList<GameItem>();
		try {
			JSONArray games = new JSONArray(text);
			// Icons are fetched one after another on the calling thread, so parsing costs a
			// network call per game.
			for (int i = 0; i < games.length(); i++) {
				JSONObject game = games.getJSONObject(i);
				items.add(new GameItem(game.getString("id"), game.getString("name"), game.getString("description"),
						fetchIcon(game.getString("icon"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return items;
	}

	/**
	 * Null when the icon can't be fetched; decodeStream also gives null for data that isn't an
	 * image. Either way the game is kept, just without an icon.
	 */
	private static Bitmap fetchIcon(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int dpToPx(Context context, int dp) {
		// Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, which counts as not mobile.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * The result of delete is ignored, so a file that can't be removed goes unreported.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/** The lower-case hex md5 of the file; null when it can't be read. */
	public static String fileMd5(File file) {
		// The file is read in 8 KB chunks, so a large apk is never held in memory.
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			// Signum 1 makes the digest read as a positive number, and %032x pads with leading
			// zeros, so a digest starting with a zero byte still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
