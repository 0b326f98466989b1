/*
 * Dialog list listener that passes the index of the tapped item to
 * MainActivity.setSelectedItemFor; ShareDialogListener later reads a selection back through
 * MainActivity.getSelectedItem.
 */
package unnamed;

import android.content.DialogInterface;

import com.m4399.news.kuaida.ui.MainActivity;

public class ItemSelectListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public ItemSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.setSelectedItemFor(activity, which);
	}
}
