/*
 * Receives content shared from another app and forwards it to an in-car terminal reached over
 * Wi-Fi, showing upload progress on two progress widgets. onCreate sets up the widgets, registers
 * a connectivity receiver and a progress callback, then calls shareToTerminal, which reads the
 * ACTION_SEND intent and binds the action button to either a file upload or a location upload
 * parsed from a shared link. The receiver and iLinkCallback set the static isTerminalConnected
 * flag that every upload click checks first. The size field, written when a file is chosen, is the
 * divisor the progress callback uses to turn transferred bytes into a percentage.
 */
package com.yx.ren.fragment.update;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.mobile.WelveliaApplication;
import com.welvelia.mobile.WelveliaApplicationMgr;
import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.NetUtils;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WifiUtils;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callbacks.UpdateStatusCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.example.progress.SaundProgressBar;
import com.yx.ren.fragment.set.ConnectedActivity;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.FileSizeUtil;
import com.yx.ren.utils.widgets.progressbutton.iml.ActionProcessButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.json.JSONException;

public class UpdateMainActivity extends BaseActivity{
	Context mContext;
	TextView textView;
	UpdateStatusCallback callback;
	WebView webView;
	/**
	 * Size in megabytes of the file being sent, written by shareToTerminal or the location click
	 * handler and read through getSize by the progress callback; it stays 0 until one of those
	 * runs.
	 */
	double size;
	boolean flag = false;
	/**
	 * Terminal link, recreated by linkToTerminal and disconnected when the phone joins a Wi-Fi
	 * network that is not the terminal's.
	 */
	private WelveliaLink welveliaLink;
	private SaundProgressBar mPbar;
	private ActionProcessButton mBtnAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_uri);
		mPbar = (SaundProgressBar) findViewById(R.id.regularprogressbar);
		// A maximum of 100 lets the percentage computed in the callback be passed straight to
		// setProgress.
		mPbar.setMax(100);

		Drawable drawable = getResources().getDrawable(  
                R.drawable.progress_indicator);

        // The indicator drawable keeps its intrinsic height but gets 5 extra pixels of width.
        Rect bounds = new Rect(0, 0, drawable.getIntrinsicWidth() + 5,  
                drawable.getIntrinsicHeight());

        drawable.setBounds(bounds);  
		mPbar.setProgressIndicator(drawable);
		mPbar.setProgress(0);
		mPbar.setVisibility(View.VISIBLE);
		mContext = getApplicationContext();
		mBtnAction = (ActionProcessButton) findViewById(R.id.btnAction);
		textView = findView(R.id.file_des_txt);
		webView = (WebView) findViewById(R.id.webView);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		registerReceiver(mWifiStateReceiver, mFilter);
		
		callback = new UpdateStatusCallback() {

			@Override
			public void onComplete(String string) {
				// The status payload is JSON carrying a status string and a progress count in
				// bytes.
				JSONObject jsonObject = JSONObject.fromString(string);
				final String status = jsonObject.getString("status");
				int progressBytes = jsonObject.getInt("progress");

				float progress = 0;
				// Converts bytes to megabytes so they share a unit with size; for example
				// 5,242,880 bytes give 5.0, and with size 10 the percentage becomes "50%".
				progress = progressBytes / 1024f / 1024;
				
				final String percent = Math.round(progress/(float)getSize()*100)+"%";
				// The callback can arrive off the main thread, so view updates are posted to the
				// UI thread; the Thread object is only used as the Runnable and is never started.
				runOnUiThread(new Thread(new Runnable() {
					public void run() {
						
						// A "complete" status fills both bars and returns before the text is
						// changed, so the button keeps showing the last percentage.
						if (status.equals("complete")) {
							mBtnAction.setProgress(100);
							mPbar.setProgress(100);
							return;
						}
						mBtnAction.setProgress(50);
						mBtnAction.setText(percent);

						// Strips the trailing "%" to recover the integer built above.
						mPbar.setProgress(Integer.parseInt(percent.substring(0, percent.length() - 1)));
						
					}
				}));
			}
			
		};
		// Registered before shareToTerminal so that progress from any upload started from this
		// screen reaches this callback.
		WelveliaApplicationMgr.getInstance().init(callback);
		shareToTerminal();
		
		findView(R.id.btnClose).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mWifiStateReceiver);
		if (webView != null)
			webView.destroy();
	}
	/**
	 * Reads the whole stream into memory through an 8,388,608-byte (1024 × 8192) buffer and closes
	 * the buffered stream once the end is reached.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		BufferedInputStream bufin = new BufferedInputStream(in);
		int buffSize = 1024 * 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffSize);

		byte[] temp = new byte[buffSize];
		int size = 0;
		while ((size = bufin.read(temp)) != -1) {
			out.write(temp, 0, size);
		}
		bufin.close();

		return out.toByteArray();

	}
	
	/**
	 * Only ACTION_SEND intents are handled: a stream extra leads to a file upload and a text extra
	 * leads to a location upload. The button gets a click listener only on the paths that reach
	 * the end of a branch.
	 */
	private void shareToTerminal(){

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action))
		{
			if (extras.containsKey("android.intent.extra.STREAM"))
			{
				try
				{
					// get and log the Uri for debugging purposes
					Uri uri = (Uri) extras
							.getParcelable("android.intent.extra.STREAM");
					Log.i("uri", "uri:" + uri.toString());
					
					int firstSlash = uri.toString().indexOf("/");
					if(firstSlash > 0){
						int schemeAt = uri.toString().substring(0, firstSlash).indexOf("content");
						if(schemeAt >= 0){
							// Resolves the content URI to a file URI through the MediaStore data
							// column, so the name, path and size below are read from the real
							// file.
							uri = getFileUri(uri);
							int fileNameStart = uri.toString().lastIndexOf("/");
							String file = uri.toString();
							String fileName = URLDecoder.decode(uri.toString().substring(fileNameStart+1));
							// size type 3: megabytes
							double fileSize = FileSizeUtil.getFileOrFilesSize(uri.getPath() , 3);
							size = fileSize;
							textView.setText("文件名称："+fileName+"\n"+"文件类型：媒体文件"+"\n文件大小："+fileSize+"M\n"+"文件路径："+URLDecoder.decode(file));
						}else{
							// 既不是图片，也不是视频
							schemeAt = uri.toString().substring(0, firstSlash).indexOf("file");
							if(schemeAt >= 0 ){
								int fileNameStart = uri.toString().lastIndexOf("/");
								String file = uri.toString();
								String fileName = URLDecoder.decode(uri.toString().substring(fileNameStart+1));
								double fileSize = FileSizeUtil.getFileOrFilesSize(uri.getPath() , 3);
								size = fileSize;
								textView.setText("文件名称："+fileName+"\n"+"文件类型："+"其他"+"\n文件大小："+fileSize+"M\n"+"文件路径："+URLDecoder.decode(file));
							}else{
								// URIs that are neither content nor file return here, before any
								// click listener is attached to the button.
								textView.setText("文件类型未知，暂不支持上传");
								return;
							}
						}
					}
					
					// Checked after a content URI has been resolved to a file, so both kinds of
					// URI are refused when they point into this app's own data directory.
					if (isInAppDataDir(uri)) {
						showToastShort("未获取到相关文件！");
						return;
					}
					
					ContentResolver cr = this.getContentResolver();
					InputStream is;
					try
					{
						is = cr.openInputStream(uri);
						final FileInputStream fis = (FileInputStream) is;
						if(uri != null){
							int fileNameStart = uri.toString().lastIndexOf("/");
							String file = uri.toString();
							final String fileName = URLDecoder.decode(uri.toString().substring(fileNameStart+1));
							final WelveliaApplication application = new WelveliaApplication();
							mBtnAction.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Uploads proceed only while the receiver or iLinkCallback has
									// marked the terminal as connected; otherwise the connection
									// screen is opened.
									if (!WelveliaMobileApplication.isTerminalConnected) {
										showToastShort("请先连接星途车载WIFI");
										Intent intent = new Intent(UpdateMainActivity.this,
												ConnectedActivity.class);
										startActivity(intent);
									} else {

										final String mobileId =SharedPreUnit.getInstance(getApplicationContext()).getUserInfo().getNum();
										application.uploadFileToTerminal(fileName, fis, mobileId);
										// 50 holds the button in its in-progress state until the
										// callback reports real progress.
										mBtnAction.setProgress(50);
									}
								}
							});
						}else{
							showToastShort("未获取到相关文件！");
						}
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					Log.e(this.getClass().getName(), e.toString());
				}
			}
			else if (extras.containsKey(Intent.EXTRA_TEXT))
			{
				String mString = extras.getString(Intent.EXTRA_TEXT);
				if(mString != null){
					// 将String串中的链接解析出来
					textView.setText(mString);
					// The link runs from the first match of the fixed prefix to the end of the
					// text; without a match only the text is shown and no listener is bound.
					int value = mString.indexOf("http://f.");
					if (value < 0) {
						return;
					}
					String shortUrl = mString.substring(value);
					
					// The WebView follows the short link's redirects, so that when the button is
					// pressed getUrl returns the final URL that getSharePosition parses.
					initWebView(webView, shortUrl);
					
					mBtnAction.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!WelveliaMobileApplication.isTerminalConnected) {
								showToastShort("请先连接星途车载WIFI");
								Intent intent = new Intent(UpdateMainActivity.this,
										ConnectedActivity.class);
								startActivity(intent);
							} else {
								String url = URLDecoder.decode(webView.getUrl());
								String[] mStrings = getSharePosition(mContext, url);
								if(mStrings != null){
									final String mobileId =SharedPreUnit.getInstance(getApplicationContext()).getUserInfo().getNum();
									final String username =SharedPreUnit.getInstance(getApplicationContext()).getUserInfo().getNick();
									final WelveliaApplication application = new WelveliaApplication();
									FileOutputStream fos =null;
									try {
										// The location JSON goes to a fixed file on external
										// storage, which is overwritten on every click and then
										// uploaded.
										fos = new FileOutputStream(Environment
												.getExternalStorageDirectory().getAbsolutePath() + File.separator
												+ "LocationYx.txt");
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
										return;
									}
									String user = "";
									if(username == null){
										user = "";
									}else{
										user = username;
									}
									// m1 and m2 hold the first and second values returned by
									// getSharePosition, in that order.
									org.json.JSONObject json = new org.json.JSONObject();
									try {
										json.put("m1", mStrings[0]);
										json.put("m2", mStrings[1]);
										json.put("username", user);
										json.put("mobileId", mobileId);
										String msg = json.toString();
										byte[] ab = msg.getBytes();
										try {
											fos.write(ab);
										} catch (IOException e) {
											e.printStackTrace();
										}finally{
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										try {
											FileInputStream fis = new FileInputStream(Environment
													.getExternalStorageDirectory().getAbsolutePath() + File.separator
													+ "LocationYx.txt");
											// Size is updated to the written file so the progress
											// callback divides by this upload's size rather than
											// by an earlier one.
											size = FileSizeUtil.getFileOrFilesSize(Environment
													.getExternalStorageDirectory().getAbsolutePath() + File.separator
													+ "LocationYx.txt", 3);
											application.uploadFileToTerminal("LocationYx.txt", fis, mobileId);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									// Set after the try blocks, so it runs even when writing or
									// opening the file has failed.
									mBtnAction.setProgress(50);
								}else{
									Toast.makeText(mContext, "未获取到当前位置，请稍候重试", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Takes the data column of the first cursor row as a filesystem path and wraps it as a file
	 * URI; getFilePath below does the same work.
	 */
	private Uri getFileUri(Uri myUrl){
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor actualimagecursor = managedQuery(myUrl, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return Uri.fromFile(new File(img_path));
	}
	
	/**
	 * Non-file URIs and URIs without a path return false. An IOException returns true, so a path
	 * that cannot be resolved is treated as inside the data directory and refused.
	 */
	private boolean isInAppDataDir(Uri uri) {
		if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." segments and symbolic links, so "base/../base/files/x"
			// still compares as inside base.
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(uri.getPath()).getCanonicalPath();
			// Appending the separator keeps a sibling such as "base2/x" from matching the prefix
			// "base".
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	private Uri getFilePath(Uri uri){
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return Uri.fromFile(new File(img_path));
	}
	
	/**
	 * Extracts two coordinate strings from a link URL in one of four forms, returning null when
	 * parsing throws, which the caller reports with a toast.
	 */
	private static String[] getSharePosition(Context mContext, String url) {
		String[] mStrings = null;
		try {
			if(url != null && url.contains("wb.amap.com/?q=")){
				// For "...?q=39.9,116.4,Name" the text between "q=" and the last comma is
				// "39.9,116.4", which splits into two values.
				int start = url.indexOf("q=");
				int end = url.lastIndexOf(",");
				mStrings = url.substring(start + 2, end).split(",");
				// both coordinates must be present
				String latitude = mStrings[0];
				String longitude = mStrings[1];
			}else if(url.contains("wb.amap.com/?p=")){
				int start = url.indexOf("p=");
				// In this form the values after "p=" are comma-separated and the coordinates are
				// fields 1 and 2; field 0 is skipped.
				String[] mStringOrg = url.substring(start + 2).split(",");
				mStrings = new String[2];
				mStrings[0] = mStringOrg[1];
				mStrings[1] = mStringOrg[2];
			}else if(url.contains("http://m.amap.com/callAPP")){
				// For "...&lat=39.9&lon=116.4" the parts split on "&" include "lat=39.9", and
				// substring(4) drops the four-character key to leave "39.9"; the loop stops as
				// soon as both values are non-empty.
				String[] mStringOrg = url.split("&");
				String lat = "";
				String lon = "";
				for(int i = 0; i<mStringOrg.length; i++){
					if(mStringOrg[i].startsWith("lat"))
						lat = mStringOrg[i].substring(4);
					if(mStringOrg[i].startsWith("lon"))
						lon = mStringOrg[i].substring(4);
					if(lon.length() > 0 && lat.length() > 0)
						break;
				}
				mStrings = new String[2];
				mStrings[0] = lat;
				mStrings[1] = lon;
				return mStrings;
			}else if(url != null){
				String[] mStringOrg = url.split("&");
				String lat = "";
				String lon = "";
				for(int i = 0; i<mStringOrg.length; i++){
					if(mStringOrg[i].startsWith("lat"))
						lat = mStringOrg[i].substring(4);
					if(mStringOrg[i].startsWith("lon"))
						lon = mStringOrg[i].substring(4);
					if(lon.length() > 0 && lat.length() > 0)
						break;
				}
				mStrings = new String[2];
				mStrings[0] = lat;
				mStrings[1] = lon;
				return mStrings;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mStrings;
	}
	
	/**
	 * The client is set right after loadUrl; returning true after loading each new URL in the same
	 * view keeps redirects inside the WebView instead of handing them to a browser.
	 */
	private static void initWebView(final WebView webView ,String shortUrl) {
		webView.loadUrl(shortUrl);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
				
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * On every connectivity change, a Wi-Fi network is checked for the terminal's SSID marker: a
	 * match marks the terminal connected and rebuilds the link, and any other Wi-Fi network
	 * disconnects an existing link.
	 */
	private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean isNetworkConnected = NetUtils
						.isNetworkConnected(context);
				SimpleDateFormat sm = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sm.format(new Date());
				StringBuffer stringBuffer = new StringBuffer();
				if (isNetworkConnected) {
					stringBuffer.append("已经连接网络");
				} else {
					stringBuffer.append("已经断开网络");
				}
				stringBuffer.append("\ntime：" + date);
				stringBuffer.append("\n网络状态：" + isNetworkConnected);
				stringBuffer.append("\nwifi状态：" + NetUtils.isWifiConnected(context));
				stringBuffer.append("\n移动网络状态："
						+ NetUtils.isMobileConnected(context));
				stringBuffer.append("\n网络连接类型："
						+ NetUtils.getConnectedType(context));

				if (NetUtils.isWifiConnected(context)) {

					WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
					stringBuffer.append("\n获取BSSID属性（所连接的WIFI设备的MAC地址）："
							+ wifiInfo.getBSSID());
					stringBuffer.append("\n获取SSID 是否被隐藏："
							+ wifiInfo.getHiddenSSID());
					stringBuffer.append("\n获取SSID（所连接的WIFI的网络名称）："
							+ wifiInfo.getSSID());
					stringBuffer.append("\n获取IP 地址：" + wifiInfo.getIpAddress());
					stringBuffer.append("\n获取连接的速度：" + wifiInfo.getLinkSpeed());
					stringBuffer.append("\n获取Mac 地址（手机本身网卡的MAC地址）："
							+ wifiInfo.getMacAddress());
					stringBuffer.append("\n获取802.11n 网络的信号：" + wifiInfo.getRssi());
					stringBuffer.append("\n获取具体客户端状态的信息："
							+ wifiInfo.getSupplicantState());

					if (wifiInfo.getSSID().contains(
							"YingXin_")) {
						showToastShort("已连接到星途车机wifi服务");
						WelveliaMobileApplication.isTerminalConnected = true;
						linkToTerminal();
					} else {
						if (welveliaLink != null) {
							welveliaLink.disConnTerminal();
							// The flag is cleared only when a link object exists; without one it
							// keeps whatever value it had before.
							WelveliaMobileApplication.isTerminalConnected = false;
						}
					}

					// The phone's own MAC address is saved on every Wi-Fi event, whichever network
					// it is.
					SharedPreUnit.getInstance(getApplicationContext())
							.saveMobileMacAddress(wifiInfo.getMacAddress());

				}
			}
		}
	};

	/**
	 * Receives link events; terminalConnected sets the shared flag and then registers this phone
	 * with the terminal.
	 */
	private ILinkCallback iLinkCallback = new ILinkCallback() {

		@Override
		public void cloudConnected() {
			Log.i(TAG, "iLinkCallback-cloudConnected");
		}

		@Override
		public void cloudDisconnected() {
			Log.i(TAG, "iLinkCallback-cloudDisconnected");
		}

		@Override
		public void terminalConnected() {
			WelveliaMobileApplication.isTerminalConnected = true;
			sendMobileInfoM2T();

		}

		@Override
		public void terminalDisconnected() {
			Log.i(TAG, "iLinkCallback-terminalDisconnected");
			WelveliaMobileApplication.isTerminalConnected = false;
		}

		@Override
		public void applicationExit() {

		}
	};
	/**
	 * Releases any previous link before creating a new one, so only one link is open at a time
	 * when Wi-Fi events repeat.
	 */
	private void linkToTerminal() {
		Log.i(TAG, "MAINACTIVITY-linkToTerminal");
		if (welveliaLink == null) {
			welveliaLink = new WelveliaLink(getApplicationContext(), iLinkCallback);
		} else {
			welveliaLink.release();
			welveliaLink = null;
			welveliaLink = new WelveliaLink(getApplicationContext(), iLinkCallback);
		}
		Log.i(TAG, "MAINACTIVITY-STARTED");
	}
	/**
	 * Sends the stored phone number and nickname together with the Wi-Fi MAC address as an
	 * asynchronous register-client command; any failure is only logged.
	 */
	private void sendMobileInfoM2T() {

		JSONObject jsonObject = new JSONObject();
		UserInfo userInfo = SharedPreUnit.getInstance(getApplicationContext())
				.getUserInfo();
		WifiInfo wifiInfo = WifiUtils.getWifiInfo(getApplicationContext());

		try {
			jsonObject.put("phoneNumber", userInfo.getNum());
			jsonObject.put("nickName", userInfo.getNick());
			jsonObject.put("macAddress", wifiInfo.getMacAddress());

			MobileMessageMgr.getInstance().sendAsyncCommandMessage(0,
					MessageCommands.M2T_REGISTER_CLIENT,
					jsonObject.toString());
			Log.d(TAG, "sendMobileInfoM2T" + jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}
	}
	
	/**
	 * Read by the progress callback; it returns 0 when no upload has set size.
	 */
	private double getSize() {
		return size;
	}

	
}
