/*
 * Runnable that, when run, calls DownloadingService.a with false; the service passed to the
 * constructor is kept in a field.
 */
package unnamed;

import com.umeng.common.net.DownloadingService;

public class ResetFlagTask implements Runnable {

	final DownloadingService service;

	public ResetFlagTask(DownloadingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DownloadingService.a(false);
	}
}
