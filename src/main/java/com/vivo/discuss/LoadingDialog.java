/*
 * Shows a title-less translucent dialog with a progress tip that starts at a zero count and is
 * updated through setMessage.
 */
package com.vivo.discuss;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.vivotest.R;

public class LoadingDialog extends Dialog  {
	private TextView tipView;
	private Context context;

	public LoadingDialog(Context context) {
		// Theme_Translucent makes the window background see-through behind the loading layout.
		super(context,android.R.style.Theme_Translucent);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_discuss_loading);
		View layout = findViewById(R.id.contentDialog);
		tipView = (TextView) layout.findViewById(R.id.tip);
		tipView.setText("已加载资源个数：" + 0);
	}
	
	public void setMessage(String tip) {
		// tipView exists only after onCreate, so messages set before the dialog is first shown are
		// dropped.
		if(tipView != null){
			tipView.setText(tip);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
