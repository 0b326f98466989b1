/*
 * Deletes files older than a given time, either one file or the files directly inside a folder.
 */
package unnamed;

import java.io.File;

/**
 * Removes files last modified before a given time.
 */
class FileCleaner {

	// The DeleteFileTask waiting to run, if any.
	static Runnable pendingTask;

	/** Removes the file, or in a folder the files, last modified before lastModified. */
	static void clean(File file, long lastModified) {
		// listFiles returns null for a folder that can't be listed, which the next check skips.
		File[] files = file.isDirectory() ? file.listFiles() : new File[] { file };
		if (files != null) {
			for (File f : files) {
				// Subfolders fail isFile and are left alone, so the cleaning never goes deeper
				// than one level.
				if (f.isFile() && f.lastModified() < lastModified) {
					f.delete();
				}
			}
		}
	}
}
