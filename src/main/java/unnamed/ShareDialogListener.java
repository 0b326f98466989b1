/*
 * Dialog button listener that saves the main activity's current selection through
 * Utils.saveCheckedItem, using the index that ItemSelectListener recorded.
 */
package unnamed;

import android.content.DialogInterface;

import com.m4399.news.kuaida.ui.MainActivity;

public class ShareDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public ShareDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.saveCheckedItem(activity, MainActivity.getSelectedItem(activity));
	}

}
