/*
 * Shows a full-window dialog with no title and a transparent background, built from
 * dialog_permission. Tapping outside does not close it, and clicks on its confirm button go to the
 * listener given at construction.
 */
package kr.or.valsatec.wbm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import kr.or.dordevik.R;

public class PermissionDialog extends Dialog {

	View.OnClickListener confirmListener;

	public PermissionDialog(@NonNull Context context, View.OnClickListener listener) {

		super(context);

		this.confirmListener = listener;
		setCanceledOnTouchOutside(false);

		// The no-title feature has to be requested before setContentView, and setting the content
		// here lets bindConfirmButton find the button during onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_permission);
	}

	private void bindConfirmButton() {

		View btnConfirm = findViewById(R.id.btn_dialog_permission);
		btnConfirm.setOnClickListener(confirmListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		bindConfirmButton();
	}

}
