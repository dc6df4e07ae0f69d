/*
 * Posts the work to a Handler on the main looper. The card view is inflated inside that runnable,
 * so every view call runs on the main thread. The toast is short and centred.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.toast.R;

/**
 * Toast on a rounded dark card (toast_custom_view). It may be called from any thread: it is shown
 * from the main thread.
 */
public class ToastCustom {

	public static void showToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_view, null);
				((TextView) view.findViewById(R.id.tv_toast_txt)).setText(msg);
				// The context is held until the posted runnable runs.
				Toast toast = new Toast(context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
