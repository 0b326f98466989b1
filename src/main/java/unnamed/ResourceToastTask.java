/*
 * Runnable that shows a short toast on info.context with the download-failed string resource
 * chosen from info.appContext.
 */
package unnamed;

import android.widget.Toast;

class ResourceToastTask implements Runnable {

	final ToastInfo info;

	ResourceToastTask(ToastInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		Toast.makeText(info.context, ResStrings.downloadFailed(info.appContext), Toast.LENGTH_SHORT).show();
	}
}
