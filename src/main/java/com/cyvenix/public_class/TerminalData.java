/*
 * Collects device facts into public static fields and keeps a small key-value store in
 * config.properties under the app's files directory. It is meant to be obtained through
 * Instance(Context), which sets the shared context before reflection runs the constructor. The
 * constructor reads display and build info, then loads the properties file or creates it. isActive
 * reads the stored activation id. active creates or reuses a device id, reports it with the screen
 * size to an activation service, and stores it as the activation id when the reply starts with
 * "1000". The network helpers' retry loops call the static netIsConnect.
 */
package com.cyvenix.public_class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyvenix.config.MainConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

public class TerminalData extends Singleton {
	public static String mVersion;
	public static String mSDK;
	public static String mModel;

	public static int mFrameTop;

	public static int mWidth = 0; // 当前屏幕宽高，随着横向显示和竖向显示发生变化
	public static int mHeight = 0;
	public static float mDensity; // 屏幕密度信息(每英寸多少像素)

	public static String mOS="Android";

	public static boolean mIsVertical = false; // 横向显示还是竖向显示 true是竖向
	public static boolean mIsUpdateing = true; // 在更新参数
	public static boolean mIsNewInstall = false; // 安装后第一次运行标志
	public static String mTerminalID; // 设备激活号

	public static String mDeviceID; // 设备标识

	public static String mTerminalManufacturer;
	public static String mTerminalModel;

	public static File mAppPathFile; // 程序本地路径

	/**
	 * Cached result of Instance(Context); the same object is also held in Singleton's map.
	 */
	private static TerminalData mInstance = null;
	private Display mDisplay;
	private String mConfigPath = "";
	private Properties mConfigPro;

	public TerminalData() {
		if (TerminalData.mContext == null) {
			System.out.println("Error Happened.原因:TerminalData.mContext == null");
		}
		initTerminalDisplay();
		mModel = Build.MODEL;
		mSDK = Build.VERSION.SDK;
		mVersion = Build.VERSION.RELEASE; // 设置系统版本信息

		// 初始化文件路径
		mAppPathFile = mContext.getFilesDir();
		mConfigPath = mAppPathFile + "/config.properties"; // 配置值
		// createNewFile makes an empty file, so the first load yields no keys. Failures are
		// ignored, which leaves the properties empty or only partly loaded.
		if (mConfigPro == null) {
			try {
				mConfigPro = new Properties();
				File vFile = new File(mConfigPath);
				if (!vFile.exists()) {
					vFile.createNewFile();
				}
				InputStream vInputStream = new FileInputStream(vFile);
				mConfigPro.load(vInputStream);
				vInputStream.close();
			} catch (Exception e) {
			}
		}

	}

	public static synchronized TerminalData Instance(Context aContext) {
		if (mInstance == null) {
			// Goes through Singleton so that the context is set before reflection calls the public
			// constructor.
			mInstance = (TerminalData) TerminalData.Instance("com.cyvenix.public_class.TerminalData", aContext);
		}
		return mInstance;
	}

	public void initTerminalDisplay() {
		mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mWidth = mDisplay.getWidth();
		mHeight = mDisplay.getHeight();
		// Width and height follow the current rotation, so 1080 by 1920 marks portrait. A square
		// screen counts as landscape.
		if (mHeight > mWidth) {
			mIsVertical = true;
		} else {
			mIsVertical = false;
		}
		DisplayMetrics vMetric = new DisplayMetrics();
		mDisplay.getMetrics(vMetric);
		mDensity = vMetric.density;

		mTerminalModel = android.os.Build.MODEL;
		mTerminalManufacturer = android.os.Build.MANUFACTURER;

		netIsConnect();
	}

	public static boolean netIsConnect() {
		ConnectivityManager vConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理)
		NetworkInfo vMobileInfo = vConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo vWiFiInfo = vConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能没有移动网络或WiFi
		NetworkInfo.State vMobileState = (vMobileInfo == null) ? null : vMobileInfo.getState(); // 获取网络连接状态
		NetworkInfo.State vWiFiState = (vWiFiInfo == null) ? null : vWiFiInfo.getState();
		// Returns true when either mobile or WiFi is connected or still connecting. A device
		// without one of these radios gets null for that state, which never matches.
		return (((vMobileState == NetworkInfo.State.CONNECTED) || (vMobileState == NetworkInfo.State.CONNECTING)) || ((vWiFiState == NetworkInfo.State.CONNECTED) || (vWiFiState == NetworkInfo.State.CONNECTING)));
	}

	public boolean isActive() {
		mTerminalID = getFromConfigPro("active.id");
		mDeviceID = getFromConfigPro("device.id");
		// The device counts as active when the stored active.id is non-empty by Function.isEmpty.
		// The call also refreshes both id fields from the store.
		return !(Function.isEmpty(mTerminalID));
	}

	public boolean active() {
		boolean vIsActive = false;
		TelephonyManager vTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mDeviceID = getFromConfigPro("device.id");

		// An id is created only when none is stored, so a saved id is reused across runs.
		if (mDeviceID == null) {
			mDeviceID = vTelephonyManager.getDeviceId();
			Long vLDeviceID = 0L;
			try {
				// A non-numeric id fails to parse, is mapped to 1 and is kept. Only a null id, or
				// one that parses to zero such as "000000000000000", is replaced by a random long.
				vLDeviceID = Long.parseLong(mDeviceID);
			} catch (Exception e) {
				vLDeviceID = 1L;
			}
			if ((mDeviceID == null) || (0L == vLDeviceID)) {
				Random vRandom = new Random();
				mDeviceID = String.valueOf(vRandom.nextLong());
			}
			putToConfigPro("device.id", mDeviceID);
		}

		String vWidth;
		String vHeight;
		// Sends the shorter side as width and the longer side as height, so 1920 by 1080 in
		// landscape reports width 1080 and height 1920. The reported values therefore do not
		// depend on orientation.
		if (TerminalData.mWidth > TerminalData.mHeight) {
			vWidth = String.valueOf(TerminalData.mHeight);
		} else {
			vWidth = String.valueOf(TerminalData.mWidth);
		}

		if (TerminalData.mWidth > TerminalData.mHeight) {
			vHeight = String.valueOf(TerminalData.mWidth);
		} else {
			vHeight = String.valueOf(TerminalData.mHeight);
		}

		// Uses a 5000 ms read timeout and the GET retry loop. The free-text fields are
		// URL-encoded, but mDeviceID, mSDK and the run type are appended as they are.
		String vActiveID = NetworkCommManager.getHTTPStr("http://terminal-service.example/mcms/activeTerminal?deviceCode=" + mDeviceID + "&width=" + vWidth + "&height=" + vHeight + "&osVersion=" + mSDK + "&osType=" + Function.getURLEncode(MainConfig.mOSType) + "&osCode=" + Function.getURLEncode(MainConfig.mOSCode) + "&product="
				+ Function.getURLEncode(mTerminalManufacturer) + "&model=" + Function.getURLEncode(mTerminalModel) + "&runType=" + MainConfig.mRunType, 5000);

		// A failed request returns an empty string and so fails this test. On success the device
		// id itself is saved as active.id.
		if ((vActiveID != null) && (vActiveID.startsWith("1000")))
		{
			putToConfigPro("active.id", mDeviceID);
			vIsActive = true;
		}
		return vIsActive;
	}

	// 读取配置文件
	public String getFromConfigPro(String aKey) {
		return mConfigPro.getProperty(aKey);
	}

	// 存储配置文件
	public void putToConfigPro(String aKey, String aValue) {
		// Every put rewrites the whole file immediately.
		mConfigPro.setProperty(aKey, aValue);
		saveConfig();
	}

	// 保存属性用
	public void saveConfig() {
		FileOutputStream vFileOutputStream = null;
		try {
			// Overwrites the file with all current properties. Write errors are ignored, so
			// callers cannot tell whether the value reached disk.
			vFileOutputStream = new FileOutputStream(mConfigPath);
			mConfigPro.store(vFileOutputStream, null);
		} catch (Exception e) {
		} finally {
			try {
				vFileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

}
