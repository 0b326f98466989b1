/*
 * Runnable that cleans the given file against a last-modified time through FileCleaner, then
 * clears FileCleaner's pending-task slot.
 */
package unnamed;

import java.io.File;

final class DeleteFileTask implements Runnable {

	final File file;
	final long lastModified;

	DeleteFileTask(File file, long lastModified) {
		this.file = file;
		this.lastModified = lastModified;
	}

	@Override
	public void run() {
	    FileCleaner.clean(file, lastModified);
	    // The slot is cleared only after clean has returned, so it keeps pointing at this task for
	    // the whole time the clean is running.
	    FileCleaner.pendingTask = null;
	}
}
