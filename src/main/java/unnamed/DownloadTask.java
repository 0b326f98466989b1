/*
 * Describes a file to download by title, type and url, all fixed when it is built.
 */
package unnamed;

/**
 * A file to download: its title, its type (such as "delta_update") and its url.
 */
public class DownloadTask {

	public final String title;
	public final String type;
	public final String url;

	public DownloadTask(String title, String type, String url) {
		this.title = title;
		this.type = type;
		this.url = url;
	}
}
