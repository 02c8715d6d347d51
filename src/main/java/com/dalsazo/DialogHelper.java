package com.dalsazo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class DialogHelper {

	/**
	 * Public and static, as the fragment manager requires of every fragment it shows.
	 */
	public static class DialogHolderFragment extends DialogFragment {
		Dialog dialog;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Re-created by the system, it has lost its dialog, so it closes.
			if (dialog == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return dialog;
		}
	}

	public static void showDialog(final Dialog dialog, final FragmentManager manager, final String tag, boolean cancelable) {
		final DialogHolderFragment fragment = new DialogHolderFragment();
		fragment.dialog = dialog;
		fragment.setCancelable(cancelable);
		// Showing is posted to the calling thread's looper, so it runs after the current call
		// returns. The caller must be on a looper thread.
		new Handler() {
			public void handleMessage(Message msg) {
				fragment.show(manager, tag);
			}
		}.sendEmptyMessage(0);
	}
	
	public static void showDialog(final Dialog dialog, final FragmentManager manager, final String tag) {
		showDialog(dialog, manager, tag, true);
	}
}
