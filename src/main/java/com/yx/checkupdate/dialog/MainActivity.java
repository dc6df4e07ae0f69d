/*
 * Downloads a new application package from the URL in the starting intent and installs it.
 * onCreate starts an xUtils download into a fixed file, updating the progress bar and percentage
 * text as bytes arrive. On success, install() streams the file into a PackageInstaller session and
 * commits it with a PendingIntent that points back at this activity. The system then reports the
 * status, and onNewIntent either opens the confirmation screen the installer asks for or shows a
 * failure message.
 */
package com.yx.checkupdate.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welvelia.eaxinmobile.R;
import com.yx.ren.constant.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 新版本下载页面：下载 extra "url" 指向的安装包，然后交给系统安装程序
 */
public class MainActivity extends Activity {
	private static final String TAG = "TAG.welvelia.checkupdate";
	private ProgressBar mProgressBar;
	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_checkupdate);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mText = (TextView) findViewById(R.id.tv_download);

		String url = getIntent().getStringExtra("url");
		// The folder must exist before the download writes into it; mkdirs does nothing when it is
		// already there.
		new File(Constant.ADDRESS_APK_DIR).mkdirs();
		String target = new File(Constant.ADDRESS_APK_DIR, "YXREN.apk").getPath();
		// The third argument, true, lets xUtils resume into an existing file at the target instead
		// of starting over. The fourth, false, keeps the fixed name instead of one taken from the
		// server's response.
		new HttpUtils().download(url, target, true, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// The long sizes are cast to int for the bar. For example, total 5000000 and
				// current 1250000 give max 5000000, progress 1250000 and the text 25%.
				mProgressBar.setMax((int) total);
				mProgressBar.setProgress((int) current);
				mText.setText("正在下载 " + Math.round(current / (float) total * 100) + "%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				mText.setText("下载完成");
				// responseInfo.result is the downloaded file at the target path.
				install(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mText.setText("下载失败");
			}
		});
	}

	/**
	 * Writes the APK into a package installer session; the system answers on this activity
	 * (onNewIntent) with the confirmation screen to start.
	 */
	private void install(File apk) {
		PackageInstaller installer = getPackageManager().getPackageInstaller();
		try {
			// MODE_FULL_INSTALL means the session carries a whole package rather than a split for
			// an already installed app.
			int sessionId = installer.createSession(new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = installer.openSession(sessionId);
			InputStream in = new FileInputStream(apk);
			// The name only labels this entry inside the session, and the declared length tells
			// the installer how many bytes to expect.
			OutputStream out = session.openWrite("YXREN.apk", 0, apk.length());
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// fsync runs before close so the written bytes are on disk when commit seals the
			// session.
			session.fsync(out);
			out.close();
			in.close();
			Intent status = new Intent(this, MainActivity.class);
			// Using sessionId as the request code gives each session its own PendingIntent.
			// FLAG_MUTABLE lets the installer add its status extras to the intent.
			PendingIntent pending = PendingIntent.getActivity(this, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			// commit returns at once, and the outcome arrives later through the pending intent.
			session.commit(pending.getIntentSender());
			session.close();
		} catch (IOException e) {
			Log.e(TAG, "install", e);
			mText.setText("安装失败");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing status extra reads as failure, so such an intent shows the failure text.
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			// Pending user action means the system wants the user to confirm. The intent it
			// supplies opens that screen, and a further status is delivered once the user answers.
			startActivity((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		} else if (status != PackageInstaller.STATUS_SUCCESS) {
			mText.setText("安装失败");
		}
	}
}
