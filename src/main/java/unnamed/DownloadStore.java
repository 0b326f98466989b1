/*
 * Saves download progress as ints in the private "download_store" preferences, keyed by type and
 * url.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each download's progress by type and url, in the app's preferences file "download_store".
 */
public class DownloadStore {

	private final SharedPreferences preferences;

	private DownloadStore(Context context) {
		preferences = context.getSharedPreferences("download_store", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper, but all of them read and write the same preferences file.
	 */
	public static DownloadStore getInstance(Context context) {
		return new DownloadStore(context);
	}

	public void updateProgress(String type, String url, int progress) {
		// The key is type + ":" + url, so type "delta_update" with url u gives "delta_update:" +
		// u; a later call for the same pair overwrites the earlier value.
		preferences.edit().putInt(type + ":" + url, progress).commit();
	}
}
