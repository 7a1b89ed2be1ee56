/*
 * Builds dialogs without showing them; each call returns a new Dialog that the caller shows and
 * dismisses. The waiting dialog is a ProgressDialog. The message dialog is a vertical layout built
 * in code, with the message above one button.
 */
package cc.jalnotra.jy365.activity.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's small dialogs.
 */
public class GetDialog {

	/** A waiting dialog with the message; the caller shows and dismisses it. */
	public Dialog getLoginDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// A touch outside the dialog does not close it; the back key still can.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** A dialog with the message and an OK button that runs the listener. */
	public Dialog getUpdateExamDialog(Context context, View.OnClickListener listener,
			String message, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView messageTv = new TextView(context);
		messageTv.setText(message);
		layout.addView(messageTv);
		Button okBt = new Button(context);
		okBt.setText("确定");
		// The button only runs the listener, so the listener must dismiss the dialog itself if it
		// should close.
		okBt.setOnClickListener(listener);
		layout.addView(okBt);
		dialog.setContentView(layout);
		// With cancelable false, the back key cannot close the dialog and the button is the only
		// way out.
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
