/*
 * Shows long toasts through one shared Toast built on the application context, so new text
 * replaces the current message.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Toast sToast = null;

	public static void showToast(Context context, String text) {

		if (sToast == null) {
			sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		} else {
			sToast.setText(text);

		}

		sToast.show();
	}
}
