/*
 * Runnable that shows the given message as a short toast, using DownloadingService.b(service) as
 * the toast's context.
 */
package unnamed;

import android.widget.Toast;

import com.umeng.common.net.DownloadingService;

public class ToastTask implements Runnable {

	final DownloadingService service;
	final String message;

	public ToastTask(DownloadingService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(DownloadingService.b(service), message, Toast.LENGTH_SHORT).show();
	}
}
