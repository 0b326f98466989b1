/*
 * Finds the ids of the download notification's progress bar, progress text and description by
 * resource name at runtime.
 */
package unnamed;

import android.content.Context;

/**
 * Ids of the views in the download notification's layout, looked up by name in the app's resources.
 */
public class ResIds {

	public static int progressBar(Context context) {
		return id(context, "download_progress_bar");
	}

	public static int progressText(Context context) {
		return id(context, "download_progress_text");
	}

	public static int description(Context context) {
		return id(context, "download_description");
	}

	private static int id(Context context, String name) {
		// getIdentifier gives 0 when the app has no id of that name.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
