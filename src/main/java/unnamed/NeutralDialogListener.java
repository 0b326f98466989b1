/*
 * Dialog button listener that holds the main activity and leaves the click handler empty, so the
 * button only dismisses through the dialog's default behaviour.
 */
package unnamed;

import android.content.DialogInterface;

import com.m4399.news.kuaida.ui.MainActivity;

public class NeutralDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public NeutralDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
