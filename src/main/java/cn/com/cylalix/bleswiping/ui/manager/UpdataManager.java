/*
 * Drives an in-app update. It shows a dialog built from a VersionUpdateResponse and downloads the
 * new APK with OkHttp into a fixed file on external storage. Progress and outcome reach the UI as
 * messages through mHandler, and the system installer opens only if the downloaded package's
 * signatures match the running app's. The upgrade button leads to showDownloadDialog and then
 * downloadAPK, and the DOWNLOADED message triggers installAPK. If a file of the advertised version
 * is already on disk, the dialog offers to install it instead, and a forced update exits the
 * process when declined.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.widget.NumberProgressBar;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.response.VersionUpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * APP软件更新管理类
 */
public class UpdataManager {

	/**
	 * Fixed location reused across runs. Each download overwrites the same file, and
	 * showNoticeDialog checks that file for a package that was already downloaded.
	 */
	private final String savePath = Environment.getExternalStorageDirectory() + "/updateAPK/";
	private final String saveFileName = savePath + "slm.apk";
	private String updateDescription = "本次更新以下内容\n";
	private NumberProgressBar mProgress;
	private boolean cancelFlag = false;
	private int progress;
	private Context context;
	private Dialog alertDialog;
	/**
	 * Message codes that the download callback sends to mHandler.
	 */
	private final static int DOWNLOADING = 1;
	private final static int DOWNLOADED = 2;
	private final static int DOWNLOAD_FAILED = 3;
	private final static int FILE_NOT_EXIST = 4;

	private VersionUpdateResponse updateResponse;

	public UpdataManager(Context context,
			VersionUpdateResponse versionUpdateResponse) {
		this.context = context;
		updateResponse = versionUpdateResponse;
		// The version log is appended once, at construction, to the fixed heading shown in the
		// dialog.
		updateDescription += updateResponse.getVersionLog();
	}

	public void showNoticeDialog(final String tag) {
		try {

			alertDialog = DialogUtils.getUpdateDialog(context,
					updateResponse.getVersionName(), "立即升级",
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Swaps the button row for the progress row inside the same dialog
							// rather than opening a new one; showDownloadDialog then finds the
							// progress bar in this dialog.
							LinearLayout layout_progress = (LinearLayout) alertDialog
									.findViewById(R.id.layout_progress);
							LinearLayout layout_btn = (LinearLayout) alertDialog
									.findViewById(R.id.layout_btn);
							if (layout_progress != null) {
								layout_progress.setVisibility(View.VISIBLE);
							}
							layout_btn.setVisibility(View.GONE);
							showDownloadDialog();
						}
					}, "稍后升级", new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Counts how many times the user postponed the update, under the
							// preference key the caller passes in, starting from 0.
							SharePreferencesUtil.setValue(tag,
									SharePreferencesUtil.getIntValue(tag, 0) + 1);
							alertDialog.dismiss();
						}
					});
			TextView tv = (TextView) alertDialog.findViewById(R.id.tv_text);
			tv.setText(updateDescription);

			// Reads the version of any APK already saved. If it equals the advertised version and
			// the file exists, the buttons are relabelled and rewired to install that file instead
			// of downloading again.
			PackageInfo pkg = context.getPackageManager()
					.getPackageArchiveInfo(saveFileName,
							PackageManager.GET_ACTIVITIES);
			if (pkg != null) {
				String apkName = pkg.versionName == null ? "0" : pkg.versionName;
				if (apkName.equals(updateResponse.getVersionName())) {
					File file = new File(saveFileName);
					if (file.exists()) {
						TextView tv_hint = (TextView) alertDialog
								.findViewById(R.id.tv_hint);
						TextView tv_btn_cancel = (TextView) alertDialog
								.findViewById(R.id.tv_nfc_cancel);
						TextView tv_btn_ok = (TextView) alertDialog
								.findViewById(R.id.tv_nfc_confirm);
						tv_btn_ok.setText("立即安装");
						tv_btn_cancel.setText("稍后安装");
						tv_hint.setText("温馨提示：发现本机有最新安装包，点击按钮选择是否安装！");
						tv_hint.setVisibility(View.GONE);
						tv_btn_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								installAPK();
							}
						});

						tv_btn_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (updateResponse.getIsForce().equals("1")) {
									System.exit(0);
								} else {
									alertDialog.dismiss();
								}

							}
						});
					}
				}
			}

			// Runs after the block above, so for a forced update this listener replaces any cancel
			// handler set there: declining dismisses the dialog and exits the process.
			if ("1".equals(updateResponse.getIsForce())) {
				TextView tv_btn_cancel = (TextView) alertDialog
						.findViewById(R.id.tv_nfc_cancel);
				tv_btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						System.exit(0);
					}
				});

				alertDialog.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back exits the process; returning false still leaves the key to the
						// dialog's normal handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
						}
						return false;
					}
				});
			}

			alertDialog.show();
		} catch (Exception e) {
			// Any failure while building the dialog is only printed, and the dialog is not shown.
			e.printStackTrace();
		}
	}

	public void showDownloadDialog() {
		// Relies on alertDialog having been created by showNoticeDialog, since the bar is looked
		// up inside it.
		mProgress = (NumberProgressBar) alertDialog
				.findViewById(R.id.progress);
		downloadAPK();
	}

	/**
	 * Created without an explicit Looper, so it handles messages on the looper of the thread that
	 * constructs this manager. The download callbacks run on other threads and reach the views
	 * only through messages here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				mProgress.setProgress(progress);
				break;
			case DOWNLOADED:
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				if (context != null) {
					Toast.makeText(context, "网络断开，请稍候再试",
							Toast.LENGTH_LONG).show();
				}
				alertDialog.dismiss();
				break;

			case FILE_NOT_EXIST:
				if (context != null) {
					Toast.makeText(context, "连接失败，请确认下载地址是否无误",
							Toast.LENGTH_LONG).show();
				}
				alertDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	public void downloadAPK() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient client = new OkHttpClient();
				try {
					Request request = new Request.Builder()
							.url(updateResponse.getVersionPath()).build();
					// enqueue returns at once and runs the callbacks on OkHttp's own threads, so
					// the wrapping thread only issues the call. The outer catch handles errors
					// such as an invalid URL raised while building the request.
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							// A reply that is not successful is reported as FILE_NOT_EXIST rather
							// than as a network failure.
							if (!response.isSuccessful()) {
								response.close();
								mHandler.sendEmptyMessage(FILE_NOT_EXIST);
							} else {
								try {
									Headers responseHeaders = response
											.headers();
									for (int i = 0; i < responseHeaders.size(); i++) {
										System.out.println(responseHeaders
												.name(i)
												+ ": "
												+ responseHeaders.value(i));
									}
									String apkFile = saveFileName;
									File ApkFile = new File(apkFile);
									File path = new File(savePath);
									if (!path.exists()) {
										path.mkdir();
									}
									FileOutputStream fos = new FileOutputStream(
											ApkFile);
									int count = 0;
									byte[] buf = new byte[1024];
									InputStream is = response.body()
											.byteStream();
									int numread;
									do {
										numread = is.read(buf);
										count += numread;
										// Percent of the advertised length: 512000 of 1024000
										// bytes gives 50.
										progress = (int) (((float) count / response
												.body().contentLength()) * 100);
										// 更新进度
										mHandler.sendEmptyMessage(DOWNLOADING);
										// A read of -1 marks the end of the stream and ends the
										// loop with DOWNLOADED, which makes mHandler dismiss the
										// dialog and call installAPK.
										if (numread <= 0) {
											// 下载完成通知安装
											mHandler.sendEmptyMessage(DOWNLOADED);
											break;
										}
										fos.write(buf, 0, numread);
									} while (!cancelFlag);

									fos.close();
									is.close();
								} catch (Exception e) {
									mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void installAPK() {
		File apkFile = new File(saveFileName);
		// The installer opens only when the file exists and hasSameSignature agrees; otherwise
		// nothing happens and no message is shown.
		if (apkFile.exists() && hasSameSignature(apkFile)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the intent start from a context that is not an Activity. The app exits
			// right after handing the file to the installer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			System.exit(0);
		}
	}

	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so their order does not matter, but both packages
			// must carry exactly the same ones. An unreadable archive, an archive without
			// signatures or a missing own package yields false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
