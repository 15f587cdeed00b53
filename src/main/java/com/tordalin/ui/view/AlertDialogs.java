/*
 * Builds an info-icon AlertDialog around a caller-supplied view, with a fixed title and one
 * negative button that only dismisses; a tap outside also closes it.
 */
package com.tordalin.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class AlertDialogs {
	
	public static Dialog createDialog(Context context, View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Dialog dialog = builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("温馨提示").setView(view)
				.setNegativeButton("确定", new DismissClickListener()).create();
		dialog.setCanceledOnTouchOutside(true);// 用户点击dailog之外的区域，dialog消失
		return dialog;
	}

}
