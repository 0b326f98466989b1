/*
 * Finds the "toast_download_failed" string by name at runtime.
 */
package unnamed;

import android.content.Context;

/**
 * Ids of the SDK's strings, looked up by name in the app's resources.
 */
public class ResStrings {

	public static int downloadFailed(Context context) {
		// Returns 0 when the app has no string of that name.
		return context.getResources().getIdentifier("toast_download_failed", "string", context.getPackageName());
	}
}
