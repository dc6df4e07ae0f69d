/*
 * Lists app packages (AppVersion) with the device's current version, the newest version and one
 * button that drives a two-stage flow. If no matching APK sits under external storage at
 * YxUpdate/<appName>/<appName>.apk, the button reads "下载" and downloads it with xUtils HttpUtils,
 * showing percent progress. Once the file there carries the expected version name, the button
 * reads "升级". Pressing it while MainTabActivityNew.IsConnectedTerminal is set sends the APK
 * through uploadAppToTerminal and starts a three-second countdown on the button. The button's
 * label is the flow's state, and its tag holds the app name that async callbacks check.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.bean.AppVersion;
import com.yx.ren.utils.MyUtil;
import com.yx.ren.utils.T;
import com.yx.ren.utils.ZipHelpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测更新页面适配器
 */
public class UpdateAdapter extends BaseAdapter {

	private Context mContext;
	List<AppVersion> mList = new ArrayList<>();
	boolean isPause = false;
	/**
	 * Shared by all rows. Each "升级" press replaces it with a new TimeCount, and earlier timers are
	 * not cancelled and keep running on their own buttons.
	 */
	private TimeCount time;
	public UpdateAdapter(Context con, List<AppVersion> list) {
		super();
		mContext = con;
		mList = list;
	}

	
	
	//刷新列表
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String pos = position + "";
		final Holder holder;
		// 优化ListView
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_update_application, null);
			holder = new Holder();
			holder.iconImg = (ImageView) convertView.findViewById(R.id.tv);
			holder.appNameText = (TextView) convertView
					.findViewById(R.id.tv_application_name);
			holder.currentVerText = (TextView) convertView
					.findViewById(R.id.tv_current_version);
			holder.newVerText = (TextView) convertView
					.findViewById(R.id.tv_newest_version);
			holder.downText = (Button) convertView.findViewById(R.id.btn_update);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.appNameText.setText(mList.get(position).getAppName());
		// The icon is chosen by exact app name. The default branch sets nothing, so a recycled row
		// with an unlisted name keeps the previous row's icon.
		switch (mList.get(position).getAppName()) {
		case "绑定服务":
			holder.iconImg.setImageResource(R.drawable.update_bind);
			break;
		case "通讯服务":
			holder.iconImg.setImageResource(R.drawable.update_dial);
			break;
		case "应用服务":
			holder.iconImg.setImageResource(R.drawable.update_application);
			break;
		case "联系人服务":
			holder.iconImg.setImageResource(R.drawable.update_contact);
			break;
		case "电话服务":
			holder.iconImg.setImageResource(R.drawable.update_dialing);
			break;
		case "热点服务":
			holder.iconImg.setImageResource(R.drawable.update_hotpoint);
			break;
		case "音乐服务":
			holder.iconImg.setImageResource(R.drawable.update_music);
			break;
		case "核心服务":
			holder.iconImg.setImageResource(R.drawable.update_main);
			break;
		case "位置服务":
			holder.iconImg.setImageResource(R.drawable.update_map);
			break;
		case "绑定设备":
			holder.iconImg.setImageResource(R.drawable.update_bind);
			break;
		case "鹰信设置":
			holder.iconImg.setImageResource(R.drawable.update_main);
			break;
		case "鹰信电话":
			holder.iconImg.setImageResource(R.drawable.update_dialing);
			break;
		case "鹰信娱乐":
			holder.iconImg.setImageResource(R.drawable.update_music);
			break;
		case "鹰信地图":
			holder.iconImg.setImageResource(R.drawable.update_map);
			break;
		default:
			break;
		}

		holder.currentVerText.setText(mList.get(position).getVersionNameDevice());
		holder.newVerText.setText(mList.get(position).getVersionName());
		final String url = mList.get(position).getHttp();
		final String vName = mList.get(position).getVersionName();
		final String appName = mList.get(position).getAppName();
		// The same name-derived path is the download destination, the source for the version check
		// and the file sent on upload.
		final String target = Environment.getExternalStorageDirectory()+"/YxUpdate/"+appName+"/"+ appName + ".apk";
		// Reads the version name from the APK file at target without installing it. Below it is
		// compared with vName to pick "升级" or "下载".
		String apkVersionName = MyUtil.getUnInstallApkVersionName(mContext, target);
		
		final Holder finalHolder = holder;
		// A reused row shows another app, so the download and the countdown write only while the row
		// still shows this one.
		holder.downText.setTag(appName);
		holder.downText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label decides the action, so the text set in getView or by the callbacks
				// acts as the button's state.
				if (finalHolder.downText.getText().toString().equals("升级")) {
					if(!MainTabActivityNew.IsConnectedTerminal){
						T.getInstance(mContext).showToast("请先连接鹰信车载WIFI");
					}else{//连接上车载WiFi
						// Runs 3000 ms with 1000 ms ticks. The button shows the whole seconds
						// left, truncated, and stays unclickable until onFinish.
						time = new TimeCount(3000, 1000,finalHolder.downText);//开启时间
						new WelveliaApplication().uploadAppToTerminal(appName, target);
						time.start();
					}						
				} else {
					// 新建文件夹
					 File file = ZipHelpUtil.buildFolder("/YxUpdate/"+appName);
					 //下载
					 HttpUtils httpUtils = new HttpUtils();
					 // In xUtils the two flags are autoResume on and autoRename off, so the file
					 // lands exactly at target, where the version check looks for it.
					 httpUtils.download(url, target, true, false,new RequestCallBack<File>() {
					     @Override	     
					     public void onSuccess(ResponseInfo<File> responseInfo) {
					         if (appName.equals(finalHolder.downText.getTag())) {
					             finalHolder.downText.setText("升级");
					         }
					     }

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
							if (!appName.equals(finalHolder.downText.getTag())) {
								return;
							}
							// For example, total 2000000 and current 500000 give Math.round(0.25 *
							// 100) = 25, shown as "25%".
							int max = (int)total;
							int cur = (int)current;
							finalHolder.progress.setProgress(cur);
							finalHolder.progress.setMax(max);
							int curProcess = Math.round(cur/(float)max*100);
							finalHolder.downText.setText(curProcess+"%");
						}

						 @Override
					     public void onFailure(HttpException exception, String msg) {
							if (appName.equals(finalHolder.downText.getTag())) {
								finalHolder.downText.setText("下载失败");
								finalHolder.downText.setClickable(true);
							}
					        // Runs even when the row now shows another app, so a failed download
					        // always removes its folder.
					        ZipHelpUtil.deleteFileSafely(file);
					     }
					     @Override
					     public void onStart() {
					         super.onStart();
					         // Making the button unclickable while downloading stops a second
					         // download into the same target.
					         if (appName.equals(finalHolder.downText.getTag())) {
					             finalHolder.downText.setClickable(false);
					         }
					     }

					 });
					  
				}
			}
		});

		// 若已下载安装包的版本号与接口版本号一致，则直接升级
		if (apkVersionName != null && apkVersionName.equals(vName)) {
			holder.downText.setText("升级");
		}else{
			holder.downText.setText("下载");
			holder.downText.setClickable(true);
		}
		return convertView;
	}

	private final class Holder {
		ImageView iconImg;
		TextView appNameText;
		TextView currentVerText;
		TextView newVerText;
		Button updateText;
		Button downText;
		ProgressBar progress;
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		Button updateText;
		Object appName;

		public TimeCount(long millisInFuture, long countDownInterval,
				Button updateText) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.updateText = updateText;
			this.appName = updateText.getTag();
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restoring "升级" and clickability when the countdown ends lets the upload be pressed
			// again.
			if (!appName.equals(updateText.getTag())) {
				return;
			}
			updateText.setText("升级");
			updateText.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (!appName.equals(updateText.getTag())) {
				return;
			}
			updateText.setClickable(false);
			updateText.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
