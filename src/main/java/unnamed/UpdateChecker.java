/*
 * Fetches text over a URL and uses it to decide whether a newer version is offered. checkUpdate
 * fetches the update JSON through fetchText, compares its versionCode with the installed
 * package's, and builds an UpdateInfo only when the offer is higher. Every failure along the way,
 * whether network, JSON or package lookup, ends in null, so callers only test for null. The fetch
 * runs on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads from the news portal: a page as text, and the upgrade information.
 */
public class UpdateChecker {

	// The upgrade information: {"versionCode": n, "message": ..., "url": ..., "md5": ...}
	static final String UPDATE_URL = "http://news.portal.example/sjyx/kuaida_update_api.html";

	/** The body as text, or null when it can't be fetched. */
	public static String fetchText(String url, String charset) {
		// The stream is closed by try-with-resources, even when the copy fails part way.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.copy(in, out);
			// An unknown charset name throws UnsupportedEncodingException, an IOException, so it
			// also ends in null.
			return out.toString(charset);
		} catch (IOException e) {
			return null;
		}
	}

	/** An UpdateInfo when the portal offers a newer version than the installed one, else null. */
	public static UpdateInfo checkUpdate(Context context) {
		String text = fetchText(UPDATE_URL, "utf-8");
		// Null text means the fetch failed, and that is reported as no update.
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Only a strictly higher code counts: an offer of 2 with 1 installed gives an
			// UpdateInfo, while an offer of 1 gives null.
			if (json.getInt("versionCode") > installed) {
				UpdateInfo info = new UpdateInfo();
				info.message = json.getString("message");
				info.downloadUrl = json.getString("url");
				info.md5 = json.getString("md5");
				return info;
			}
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
