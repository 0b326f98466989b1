/*
 * Mirrors a WebView's load progress onto the main activity's progress bar. The bar is hidden at
 * 100, made visible again if it was gone, and otherwise set to the new percentage.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.m4399.news.kuaida.ui.MainActivity;

public class MainWebChromeClient extends WebChromeClient {

	final MainActivity activity;

	public MainWebChromeClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			MainActivity.getProgressBar(activity).setVisibility(View.GONE);
		} else {
			// Visibility is checked first so the bar reappears when a new page starts loading
			// after an earlier load had hidden it at 100.
			if (MainActivity.getProgressBar(activity).getVisibility() == View.GONE) {
				MainActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
			}
			MainActivity.getProgressBar(activity).setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
