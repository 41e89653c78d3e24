/*
 * An AlertDialog with a fluent Builder. The Builder creates the dialog up front and applies each
 * setter to it directly, so the setters may come in any order before show. show displays the
 * dialog, and only then centres the message, since AlertDialog builds its views when first shown.
 * setSingleChoiceItems installs its own ListView as the dialog's view instead of using
 * AlertDialog's choice list.
 */
package com.melsavan.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** The SDK's message dialog: title, message (or a single-choice list) and up to two buttons. */
public class CommonDialog extends AlertDialog {
	protected CommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final CommonDialog dialog;
		/**
		 * Held until show, because the message view cannot be reached before the dialog is shown.
		 */
		private boolean messageCenter;

		public Builder(Context context) {
			dialog = new CommonDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setTitle(int title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setMessage(int message) {
			// The int overloads resolve text through the dialog's context, not through
			// ResourceLookup's language.
			return setMessage(dialog.getContext().getString(message));
		}

		public Builder setMessageCenter(boolean center) {
			messageCenter = center;
			return this;
		}

		/** A list of items with checkedItem checked; a pick calls listener with the item's position. */
		public Builder setSingleChoiceItems(String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
			ListView list = new ListView(dialog.getContext());
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_single_choice, items));
			list.setItemChecked(checkedItem, true);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener gets the dialog itself and the tapped position. The dialog
					// stays open unless the listener dismisses it, as SingleChoiceListener does.
					listener.onClick(dialog, position);
				}
			});
			dialog.setView(list);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(dialog.getContext().getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(dialog.getContext().getString(text), listener);
		}

		public CommonDialog show() {
			dialog.show();
			if (messageCenter)
				((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
			return dialog;
		}

		public CommonDialog showSingleDialog() {
			// Same as show; single-choice dialogs need no extra step.
			return show();
		}
	}
}
