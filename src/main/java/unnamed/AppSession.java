/*
 * Works out once per process whether the app has run before, using a "launched" flag in the shared
 * "kuaida" preferences. The first getInstance reads the flag and then sets it, so only that first
 * instance in the app's whole install can report a first launch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Knows whether this is the app's very first launch; the answer is kept in the app's preferences.
 */
public class AppSession {

	private static AppSession instance;

	private final boolean firstLaunch;

	private AppSession(Context context) {
		SharedPreferences preferences = Utils.preferences(context);
		// A missing flag reads as false, so on a fresh install firstLaunch is true.
		firstLaunch = !preferences.getBoolean("launched", false);
		// Written at once, so the next process, or a new instance after release, reads true and
		// reports no first launch.
		preferences.edit().putBoolean("launched", true).commit();
	}

	public static synchronized AppSession getInstance(Context context) {
		if (instance == null) {
			instance = new AppSession(context);
		}
		return instance;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	/**
	 * The next getInstance builds a fresh instance, which then finds the flag already set.
	 */
	public void release() {
		instance = null;
	}
}
