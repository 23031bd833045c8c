/*
 * Update check: fetches version JSON, compares its versionCode with the installed one, and may
 * show a notice dialog. "Later" records a cancel time in AppConfig, which keeps automatic checks
 * silent for a while. "Update" opens a progress dialog and downloads the APK on a background
 * thread, which posts progress to a main-looper Handler and finally starts the system installer. A
 * single shared instance keeps the last Context, and interceptFlag is shared between the dialog
 * buttons and the download thread.
 */
package com.tortetec.yuxinews.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.yuxinews.AppConfig;
import com.tortetec.yuxinews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 应用程序更新工具包：检查新版本、下载并安装
 * 
 */
public class UpdateManager {

	/**
	 * The reply must hold an int versionCode and a downloadUrl, while versionName and updateLog
	 * are optional.
	 */
	private static final String VERSION_URL = "http://news.example/app/version.json";
	/**
	 * Message codes sent from the download thread to the main-thread handler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	/**
	 * Created lazily without locking, from the callers' thread.
	 */
	private static UpdateManager updateManager;

	/**
	 * Replaced on every checkAppUpdate. Dialogs are built with it, so callers pass an Activity, as
	 * MainActivity does.
	 */
	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/** 取消下载标记 */
	private volatile boolean interceptFlag;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * 
	 * @param context
	 * @param isShowMsg 是否显示提示消息（手动检查）
	 */
	public void checkAppUpdate(Context context, final boolean isShowMsg) {
		// Stored before the request so the callbacks and later dialogs use it.
		this.mContext = context;
		new FinalHttp().get(VERSION_URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(String.valueOf(t));
					// A missing versionCode throws here and lands in the catch, which shows a
					// message only for manual checks.
					int versionCode = json.getInt("versionCode");
					int curVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// For example, a server value of 12 against an installed 11 prompts. An equal
					// or lower value only toasts, and only for manual checks.
					if (versionCode > curVersionCode) {
						// Automatic checks also need isUpdateApp, which the tests show is false
						// within a day of setCancelUpdateTime.
						if (isShowMsg || AppConfig.isUpdateApp(mContext)) {
							// A missing downloadUrl throws, so no dialog appears, while a missing
							// name or log becomes "" through optString.
							showNoticeDialog(json.optString("versionName"), json.optString("updateLog"), json.getString("downloadUrl"));
						}
					} else if (isShowMsg) {
						Toast.makeText(mContext, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isShowMsg) {
						Toast.makeText(mContext, "无法获取版本更新信息", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isShowMsg) {
					Toast.makeText(mContext, "无法获取版本更新信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog(String versionName, String updateLog, final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本：" + versionName + "\n\n" + updateLog);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(apkUrl);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// From now on, automatic checks stay quiet until CANCEL_UPDATE_TIME has passed.
				AppConfig.setCancelUpdateTime(mContext);
			}
		});
		builder.show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownloadDialog(String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		// The button and a back-key cancel both set interceptFlag, and the download loop reads it
		// before each chunk.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		// Taps outside do not close it, so the only way to stop the download is the button or
		// back.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		// The progress views are assigned above before the thread starts, so the handler never
		// finds them unset.
		downloadApk(apkUrl);
	}

	/**
	 * 后台线程下载apk
	 */
	private void downloadApk(final String apkUrl) {
		// Cleared so a cancel from an earlier download does not stop this one.
		interceptFlag = false;
		// The external app directory can be null when storage is unavailable, in which case
		// internal files are used.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		// Same name every time, so each download overwrites the last.
		final File file = new File(dir, "yuxinews.apk");
		// Bound to the main looper, so the view and dialog updates run on the UI thread whichever
		// thread sends.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(msg.arg1);
					mProgressText.setText(msg.arg1 + "%");
					break;
				case DOWN_OVER:
					downloadDialog.dismiss();
					installApk(file);
					break;
				case DOWN_FAIL:
					downloadDialog.dismiss();
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					// The flag is checked before each read, so a cancel takes effect after at most
					// one more 4096-byte chunk.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// getContentLength is -1 when the size is unknown, and then progress stays
						// 0. Example: 500000 of 2000000 bytes gives 25. 100L keeps count*100 from
						// overflowing int on large files.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// One progress message per chunk read.
						handler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
					}
					fos.close();
					is.close();
					// After a cancel, neither install nor message follows, and the partial file
					// stays.
					if (!interceptFlag) {
						handler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Errors after a cancel stay silent because the dialog is already gone.
					if (!interceptFlag) {
						handler.sendEmptyMessage(DOWN_FAIL);
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 安装apk
	 */
	private void installApk(File file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type on the file URI opens the system installer.
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed whenever mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
