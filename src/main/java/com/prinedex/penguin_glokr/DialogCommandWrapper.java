/*
 * Builds a two-button alert dialog whose positive button runs a given Runnable.
 */
package com.prinedex.penguin_glokr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 확인/취소 대화상자를 만드는 도우미
 */
public class DialogCommandWrapper {

	/**
	 * 확인을 누르면 onPositive를 실행하고, 취소를 누르면 닫기만 한다.
	 */
	public static Dialog createConfirmationDialog(Context context, String message, String positiveLabel, String negativeLabel, final Runnable onPositive) {
		// The dialog is created but not shown, so the caller must show it. onPositive runs on the
		// click, so it must be non-null.
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onPositive.run();
					}
				})
				.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
	}
}
