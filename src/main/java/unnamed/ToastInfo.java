/*
 * Pairs the context that a toast is shown in with the application context that its resources come
 * from.
 */
package unnamed;

import android.content.Context;

/**
 * What a toast is shown in, and the context that its resources come from.
 */
class ToastInfo {

	final Context context;
	final Context appContext;

	ToastInfo(Context context, Context appContext) {
		this.context = context;
		this.appContext = appContext;
	}
}
