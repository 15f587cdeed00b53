/*
 * Button handler that dismisses the dialog it receives, whichever button was pressed.
 */
package com.tordalin.ui.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
