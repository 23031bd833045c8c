/** Stand-in for the Herily dialog library's HerilyAlertDialog: a plain AlertDialog with a small Builder. */
package com.herily.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class HerilyAlertDialog extends AlertDialog {
	protected HerilyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private View view;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnKeyListener keyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			keyListener = listener;
			return this;
		}

		public HerilyAlertDialog create() {
			HerilyAlertDialog d = new HerilyAlertDialog(context);
			if (title != null) d.setTitle(title);
			if (view != null) d.setView(view);
			if (negativeText != null) d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			d.setOnCancelListener(cancelListener);
			d.setOnKeyListener(keyListener);
			return d;
		}
	}
}
