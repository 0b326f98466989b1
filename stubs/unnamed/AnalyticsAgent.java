/*
 * Stand-in for the entry of the analytics SDK that the app embeds, which can't be had here.
 * It sends nothing; it keeps only the last call and the context handed to it.
 */
package unnamed;

import android.content.Context;

public class AnalyticsAgent {

	public static String lastCall;
	public static Context lastContext;

	public static void onResume(Context context) {
		lastCall = "onResume";
		lastContext = context;
	}

	public static void onPause(Context context) {
		lastCall = "onPause";
		lastContext = context;
	}
}
