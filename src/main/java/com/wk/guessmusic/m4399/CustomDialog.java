/*
 * Builds a dialog with a title, a message and two buttons. The Builder only stores the values it
 * is given. Each create() call makes a new dialog from the current values, fills the dialog_custom
 * layout, and connects each button to its listener. create() does not show the dialog, so the
 * caller must call show() on the result.
 */
package com.wk.guessmusic.m4399;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog with a title, a message and two buttons, built through its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters can be called in any order, and a later call replaces the earlier value.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The content view has to be set before the findViewById lookups below, or they find
			// nothing.
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
			// Both buttons are bound every time, so both setPositiveButton and setNegativeButton
			// need a listener before create() is called.
			bindButton(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = dialog.findViewById(id);
			button.setText(text);
			// The click handler does not dismiss the dialog. A listener that wants the dialog
			// closed has to do that itself.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The BUTTON_POSITIVE or BUTTON_NEGATIVE constant is passed through, so one
					// listener can tell which button was pressed.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
