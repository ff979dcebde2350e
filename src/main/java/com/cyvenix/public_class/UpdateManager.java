/*
 * Checks a remote server for a newer build of this app and, if the user agrees, downloads, unpacks
 * and installs it. checkApkVersion runs checkVersion on a new thread, which stores the installed
 * versionCode in mCurrentAPKVer and asks the server whether to update. It then hands the answer to
 * CheckVerAndUpdateTask, which shows a confirm dialog. On confirm, a second task calls
 * updateApplication, which reads mCurrentAPKVer, so checkVersion must have run first.
 * TerminalData.mIsUpdateing is cleared when the user declines, when no update is needed, and after
 * the install task finishes.
 */
package com.cyvenix.public_class;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.cyvenix.config.MainConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/** 
 * @ClassName: UpdateManager 
 * @className 组件更新类
 */
public class UpdateManager extends Singleton {
	/**
	 * @Fields UpdateState 更新枚举型：成功、下载失败、安装失败、等级版本过低
	 */
	public enum UpdateState {
		/**
		 * The declaration order fixes each ordinal (Sucess 0 to LowVersion 3), so reordering the
		 * constants changes what valueOf(int) returns.
		 */
		Sucess, DownFail, InstallFail, LowVersion;
		/**
		 * Out-of-range ordinals such as -1 or 4 throw instead of returning null.
		 */
		public static UpdateState valueOf(int aOrdinal) {
			if ((aOrdinal < 0) || (aOrdinal >= values().length)) {
				throw new IndexOutOfBoundsException("Invalid UpdateState Ordinal");
			}
			return values()[aOrdinal];
		}
	};
	
	/**
	 * The installed versionCode, written by checkVersion and compared against the download's
	 * version in updateApplication; while it is still 0, any positive package version passes that
	 * compare.
	 */
	private int mCurrentAPKVer = 0;
	
	private static UpdateManager mInstance = null;	
	/**
	 * Caches the object that the Singleton base returns for this full class name; synchronized so
	 * concurrent first callers store the same reference.
	 */
	public static synchronized UpdateManager Instance() {
		if (mInstance == null) {
			mInstance = (UpdateManager) UpdateManager.Instance("com.cyvenix.public_class.UpdateManager");
		}
		return mInstance;
	}
	
	/**
	 * Timeout in milliseconds (3000) used by both HTTP requests.
	 */
	private static int  mNetTimeOut = 3*1000;			/**< 网络连接超时 */
	private CustDialoge mCustDialoge = null;
	
	/**
	 *<p>Description: 由外部调用检查应用是否需要更新
	 *@param aContext 软件运行上下文
	 *@param aParent 父页面
	 *@param aIsNeedHint 当已是最新软件是否需要提示
	 */
	public void checkApkVersion(final Context aContext, final View aParent, final boolean aIsNeedHint) {
		mCustDialoge = CustDialoge.Instance();
		// checkVersion blocks on an HTTP request, so it runs on its own thread, and its result is
		// passed into the dialog task.
		new Thread(new Runnable(){
            public void run() {
    			boolean vIsNeedUpdate = checkVersion(aContext);
    			CheckVerAndUpdateTask vCheckVerAndUpdateTask = new CheckVerAndUpdateTask(aContext, aParent, vIsNeedUpdate, aIsNeedHint);
    			vCheckVerAndUpdateTask.execute();            	
            }
        }).start(); 	
	}
	
	/**
	 *<p>Description: 更新应用
	 *@param aContext 软件运行上下文
	 *@return 应用更新结果 @see UpdateState
	 */
	private UpdateState updateApplication(Context aContext) {
		String vAndroidVersion = Build.VERSION.RELEASE;
		String vReqURL = "http://update.example/andoridUpdate?terminalCode=" + MainConfig.mOSCode
				+ "&androidVersion=" + vAndroidVersion;
		// 获取网络文件流
		InputStream vInputStream = NetworkCommManager.getHTTPStream(vReqURL, mNetTimeOut);
		// 获取保存文件的地址
		String vAPKFileName = Environment.getExternalStorageDirectory() + "/androidinstall.zip";
		String vAPKInstallPath = Environment.getExternalStorageDirectory() + "/";
		
		// A null stream means nothing was received, so no file is written.
		if (vInputStream == null) {
			return UpdateState.DownFail;
		} else {
			byte[] vResCodeBytes = new byte[4];
			byte[] vZipFileBytes = new byte[1024];
			FileOutputStream vFileOutputStream = null;
			try {
		        // The body starts with a response code of up to 4 bytes; read may return fewer, so
		        // the returned count bounds the string, and -1 (empty body) gives DownFail.
		        int vResCode = vInputStream.read(vResCodeBytes, 0, 4);
		        if (vResCode < 0) {
		        	return UpdateState.DownFail;
		        }
		        String vResponseCode = new String(vResCodeBytes, 0, vResCode, "utf-8");
		        // Only the exact text "1400" continues; any other code, including a short read,
		        // gives DownFail.
		        if (!"1400".equals(vResponseCode)) {
		        	return UpdateState.DownFail;
		        }
		        // 读取升级包版本号，再将升级包保存为外部存储根目录下的zip文件
		        byte[] vResSerialBytes = new byte[4];
		        // The next 4 bytes are the package version as decimal text; a missing or
		        // non-numeric value throws and is caught below as InstallFail.
		        int vResSerial = vInputStream.read(vResSerialBytes, 0, 4);
		        int vApkVersion = Integer.parseInt(new String(vResSerialBytes, 0, vResSerial, "utf-8"));
				// Example: with an installed version of 12, a package version of 12 gives
				// LowVersion and 13 proceeds.
				if (mCurrentAPKVer >= vApkVersion) {
					return UpdateState.LowVersion;
				}
				vFileOutputStream = new FileOutputStream(vAPKFileName);
				// Copies the rest of the stream in chunks of up to 1024 bytes until read returns
				// -1.
				while (true) {
					int vZipCode = vInputStream.read(vZipFileBytes, 0, 1024);
					if (vZipCode == -1) {
						break;	
					}
					vFileOutputStream.write(vZipFileBytes, 0, vZipCode);
				}
				vFileOutputStream.flush();
				vFileOutputStream.close();
				// Extracts into the storage root, then deletes the zip, so only the unpacked files
				// remain.
				FileManager.upzip(vAPKFileName, vAPKInstallPath);
				// 删除zip压缩文件
				File vZipFile = new File(vAPKFileName);
				if (vZipFile.exists()) {
					vZipFile.delete();
				}
				// The returned name is relative to the storage root and is joined to
				// vAPKInstallPath for both the signature check and the install.
				String vNewApkFileName = FileManager.getLatestDownLoadFile(Environment.getExternalStorageDirectory());
				// 只安装包名和签名都与本应用相同的升级包
				PackageManager vPackageManager = aContext.getPackageManager();
				PackageInfo vNewPackageInfo = vPackageManager.getPackageArchiveInfo(vAPKInstallPath + vNewApkFileName, PackageManager.GET_SIGNATURES);
				PackageInfo vOwnPackageInfo = vPackageManager.getPackageInfo(aContext.getPackageName(), PackageManager.GET_SIGNATURES);
				// Rejects the archive if it cannot be parsed, if its package name differs, if it
				// has no signatures, or if its signature array does not match this app's element
				// by element in the same order.
				if ((vNewPackageInfo == null) || !aContext.getPackageName().equals(vNewPackageInfo.packageName) || (vNewPackageInfo.signatures == null)
						|| (vNewPackageInfo.signatures.length == 0) || !Arrays.equals(vNewPackageInfo.signatures, vOwnPackageInfo.signatures)) {
					return UpdateState.InstallFail;
				}
				// Hands the APK to the system installer; NEW_TASK is needed when aContext is not
				// an Activity. Sucess below means only that the installer was started.
				Intent vIntent = new Intent(Intent.ACTION_VIEW);
				vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				vIntent.setDataAndType(Uri.fromFile(new File(vAPKInstallPath + vNewApkFileName)), "application/vnd.android.package-archive");
				aContext.startActivity(vIntent);
			} catch (Exception e) {
				return UpdateState.InstallFail;
			} finally {
				try {
					vInputStream.close();
					if (vFileOutputStream != null) {
						vFileOutputStream.close();
					}
				} catch (Exception e) {}
			}
		}
		return UpdateState.Sucess;
	}
	
	/**
	 *<p>Description: 检查应用版本
	 *@param aContext 软件运行上下文
	 *@return true 需要更新/false 不需要更新
	 */
	private boolean checkVersion(Context aContext) {
		String vAndroidVersion = Build.VERSION.RELEASE;
		PackageManager vPackageManager = aContext.getPackageManager();
		int vTmpVer = 0;
		try {
			// If the version lookup fails, no network request is made.
			vTmpVer = vPackageManager.getPackageInfo(aContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return false;
		}
		mCurrentAPKVer = vTmpVer;
		// A non-positive versionCode skips the server check.
		if (mCurrentAPKVer <= 0) {
			return false;
		}
		String vRequestUrl = "http://update.example/andoridVersionCheck?terminalCode=" + MainConfig.mOSCode
				+ "&version=" + mCurrentAPKVer + "&androidVersion=" + vAndroidVersion;
		String httpStr = NetworkCommManager.getHTTPStr(vRequestUrl, mNetTimeOut);
		try {
			// A null or non-numeric reply throws and falls through to false. Only exactly 1000
			// requests an update; for example, 999 or 1001 both return false.
			int vVersionServer = Integer.parseInt(httpStr);
			if (vVersionServer < 0) {
				return false;
			}
			return (vVersionServer == 1000);
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 *<p>Description: 更新检测
	 */
	class CheckVerAndUpdateTask extends AsyncTask<Object, Void, Integer> {
		private boolean mIsNeedUpdate = false;
		private boolean mIsNeedHint = false;
		private Context mContext = null;
		private View mParent = null;
		
		/**
		 *<p>Description: 构造函数
		 *@param aContext 软件运行上下文
		 *@param aParent 父页面
		 *@param aIsNeedUpdate 是否需要更新
		 *@param aIsNeedHint 当已是最新软件是否需要提示
		 */
		public CheckVerAndUpdateTask(Context aContext, View aParent, boolean aIsNeedUpdate, boolean aIsNeedHint) {
			mContext = aContext;
			mParent = aParent;
			mIsNeedUpdate = aIsNeedUpdate;
			mIsNeedHint = aIsNeedHint;
		}
		
		protected Integer doInBackground(Object... params) {
			return 1;
		}

		protected void onPostExecute(Integer aResult) {
			// With no update needed, the optional "already latest" message is shown and the busy
			// flag is cleared.
			if (!mIsNeedUpdate) {
				if (mIsNeedHint) {
					mCustDialoge.alartMsg(mContext, "", "当前版本为最新", null); 
				}
				TerminalData.mIsUpdateing = false;
				return;
			}
			// On confirm, shows a spinner and runs the download and install in a second task, so
			// updateApplication stays off the dialog callback.
			DialogInterface.OnClickListener vOKListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final ProgressDialog vProgressDialog = new ProgressDialog(mContext);
					vProgressDialog.setTitle("正在下载");
					vProgressDialog.setMessage("请稍候...");
					vProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					vProgressDialog.show();
					AsyncTask<Void, Void, Integer> vInstallTask = new AsyncTask<Void, Void, Integer>(){
						@Override
						protected Integer doInBackground(Void... params) {
							// Maps the state to 0 to 3 for onPostExecute; the switch there must
							// use the same numbers.
							UpdateState vUpdateState = updateApplication(mContext);
							Integer vReturn = 0;
							switch (vUpdateState) {
							case Sucess:
								vReturn = 0;
								break;
							case DownFail:
								vReturn = 1;
								break;
							case InstallFail:
								vReturn = 2;
								break;
							case LowVersion:
								vReturn = 3;
								break;
							}
							return vReturn;
						}

						@Override
						protected void onPostExecute(Integer aResult) {
							// Only 0 sets mIsNewInstall; any value outside 0 to 3 is also shown as
							// success.
							switch (aResult) {
								case 0:
									vProgressDialog.setMessage("更新成功");
									TerminalData.mIsNewInstall = true;
									break;
								case 1:
									vProgressDialog.setMessage("下载失败");
									break;
								case 2:
									vProgressDialog.setMessage("安装失败");
									break;
								case 3:
									vProgressDialog.setMessage("新下载的包的版本低于或等于当前包的版本");
									break;
								default :
									vProgressDialog.setMessage("更新成功");
									break;
							}
							// Keeps the result message visible for 1000 ms before dismissing;
							// exceptions from dismiss, such as a window that is already gone, are
							// ignored.
							mParent.postDelayed(new Runnable() {
								public void run() {
									try {
										vProgressDialog.dismiss();
									} catch (Exception e) {}
								}
							}, 1000);
							// The flag is cleared at once, before the delayed dismiss runs.
							TerminalData.mIsUpdateing = false;
						}
					};
					vInstallTask.execute();
				}
			};
			
			DialogInterface.OnClickListener vCancelListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface aDialog, int aWhichButton) {
					// Declining clears the busy flag so a later check can run.
					aDialog.dismiss();
					TerminalData.mIsUpdateing = false;
	            }
	        };
			Dialog vDialog = new AlertDialog.Builder(mContext).setTitle("系统更新")
									.setMessage("发现新版本，是否更新？")
									.setPositiveButton("确定", vOKListener)
									.setNegativeButton("暂不更新", vCancelListener)
									.create();
			vDialog.show();
		}
	}
}
