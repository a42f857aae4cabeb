package com.solmera.fbsdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

	// Builds the loading dialog with the given text unless one is passed in.
	public static Dialog getLoadingDialog(Context context, Dialog dialog, String text) {
		if (dialog == null) {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(text);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		}
		return dialog;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
