/*
 * Gives every pane a single init hook, plus loading-dialog and toast helpers that can be called
 * from any thread. Each helper wraps its work in a Runnable, and runOnUi either runs it at once on
 * the main thread or posts it to a main-looper Handler. This way the dialog field is only ever
 * touched on the UI thread.
 */
package com.yx.ren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.yx.ren.utils.ProgressHUD;
import com.yx.ren.utils.T;

/**
 * Base of the main screen's panes. init() runs once the pane's activity is created. The loading
 * dialog and the toast may be used from worker threads: they run on the UI thread.
 */
public abstract class AbsFragment extends Fragment {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created on the first beginloading and then reused, so the fragment keeps a single dialog.
	 */
	private ProgressHUD progressHUD;

	protected abstract void init();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	protected void beginloading() {
		beginloading(null);
	}

	/**
	 * Shows the loading dialog with the message, or with none when it is null.
	 */
	protected void beginloading(final String msg) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// A posted task can run after the fragment is detached; with no activity, nothing
				// is shown.
				if (getActivity() == null) {
					return;
				}
				if (progressHUD == null) {
					progressHUD = ProgressHUD.newInstance(getActivity(), msg, true, null);
				} else {
					// A dialog created earlier keeps its instance and only swaps its message.
					progressHUD.setMessage(msg);
				}
				if (!progressHUD.isShowing()) {
					progressHUD.show();
				}
			}
		});
	}

	/**
	 * Does nothing when no loading dialog shows.
	 */
	protected void endloading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (progressHUD != null && progressHUD.isShowing()) {
					progressHUD.dismiss();
				}
			}
		});
	}

	protected void showToast(final String msg) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					// The application context is used, so the toast holds no reference to the
					// activity.
					T.getInstance(getActivity().getApplicationContext()).showToast(msg);
				}
			}
		});
	}

	private void runOnUi(Runnable r) {
		// On the main thread the task runs inline, in order with the caller's own UI work. From
		// other threads it is posted to one Handler, which keeps posting order; for example, an
		// endloading posted right after a beginloading still runs after it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			uiHandler.post(r);
		}
	}
}
