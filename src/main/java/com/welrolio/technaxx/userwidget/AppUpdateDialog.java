/*
 * Builds a styled app-update prompt. Builder setters store the title, message, button texts, click
 * listeners, key listener and cancel flag, and create() reads them once to inflate
 * app_update_dialog into a new AppUpdateDialog. A button whose text was never set is hidden. A
 * button that has text passes its clicks to the stored listener, together with the dialog and the
 * matching DialogInterface button constant. Setters return the builder for chaining and must all
 * run before create(), because later changes do not reach a dialog that already exists.
 */
package com.welrolio.technaxx.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrolio.technaxx.R;

/**
 *
 * 更新客户端的dialog
 *
 */
public class AppUpdateDialog extends Dialog {

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;
		/**
		 * Defaults to false, so the dialog ignores back presses and outside touches unless
		 * setCancelable(true) is called.
		 */
		private boolean cancelable;

		private View view;

		private OnKeyListener keyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int positiveText,
				OnClickListener listener) {
			// The text is resolved now rather than in create(), so an unknown id throws here, and
			// the builder's context must be able to read the resource.
			this.positiveText = (String) context.getText(positiveText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setKeyListener(OnKeyListener keyListener) {
			this.keyListener = keyListener;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public AppUpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the app_update_dialog.xml file
			final AppUpdateDialog dialog = new AppUpdateDialog(context,
					R.style.appUpdateDialog);
			View layout = inflater.inflate(R.layout.app_update_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the title
			((TextView) layout.findViewById(R.id.tv_dialog_title))
					.setText(title);
			// A button that has text but no listener is still shown, but tapping it does nothing.
			if (null != positiveText) {
				// set the positive button
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (null != positiveListener) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								// The listener receives the dialog itself, and nothing here
								// dismisses it, so the listener must call dismiss if the dialog
								// should close.
								public void onClick(View v) {
									positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if don't have positiveButton, set it invisible
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}

			if (null != keyListener) {
				dialog.setOnKeyListener(keyListener);
			}
			dialog.setCancelable(cancelable);

			if (null != negativeText) {
				// set the negative button
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (null != negativeListener) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if don't have negativeButton, set it invisible
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			// set the content message
			if (null != message) {
				((TextView) layout.findViewById(R.id.tv_dialog_msg))
						.setText(message);
			} else {
				View contentView = view;
			}

			dialog.setContentView(layout);

			return dialog;
		}

		public Builder setNegativeButton(int negativeText,
				OnClickListener listener) {
			// Resolved immediately, the same way as the positive button text.
			this.negativeText = (String) context.getText(negativeText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
	}
}
