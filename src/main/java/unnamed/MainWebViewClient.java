/*
 * Controls navigation in the main activity's WebView. After each page finishes, it refreshes the
 * back and forward buttons from the WebView's history. Links whose scheme does not start with
 * "http" are handed to other apps through a view intent. Links that do start with "http" are
 * loaded inside the same WebView.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.news.kuaida.ui.MainActivity;

import java.util.Locale;

public class MainWebViewClient extends WebViewClient {

	final MainActivity activity;

	public MainWebViewClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The back state is cached on the activity first, and that cached value then enables or
		// disables the back button; the forward button reads the WebView directly.
		MainActivity.setCanGoBackFor(activity, MainActivity.getWebView(activity).canGoBack());
		MainActivity.getBackView(activity).setEnabled(
				MainActivity.canGoBackFor(activity));
		MainActivity.getForwardView(activity).setEnabled(
				MainActivity.getWebView(activity).canGoForward());
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		try {
			Log.i("MainActivity", url.toLowerCase(Locale.getDefault()) + "======Loading");
			// The prefix test runs on the lowercased URL, so both http and https, in any case,
			// stay inside the WebView, while other schemes go to an outside handler.
			if (url != null
					&& !url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The BROWSABLE category and a null component limit the intent to activities that
				// accept browsable links, resolved by the system rather than aimed at one fixed
				// app.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				activity.startActivity(intent);
			} else {
				MainActivity.getWebView(activity).loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true tells the WebView this method took charge of the URL, so it does not load
		// it again.
		return true;
	}
}
