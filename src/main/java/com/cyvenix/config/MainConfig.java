/*
 * Holds app-wide configuration: the ad system switch, the terminal type, the offline database name
 * and the base URLs. A static block sets the OS code and request type string from the terminal
 * type when the class loads, so both fields are filled before any code can read them.
 */
package com.cyvenix.config;

import com.cyvenix.public_class.ConstDef;

public class MainConfig {

	public static final ConstDef.FunSwitch mIsHaveADMS = ConstDef.FunSwitch.NO;	// 是否使用ADMS广告管理系统，NO表示不使用(关)，YES表示使用(开)
	public static final ConstDef.TerminalType mTerminalType = ConstDef.TerminalType.Phone;		// 终端类型参数，【必须配置】Phone表示手机，Pad表示平板
	public static int mRunType = 0;		// 运行类型
	public static String mOSCode;		// 终端操作系统代码
	public static String mOSType;		// 请求接口所用的操作系统类型编码（如：andriodPhone、andriodPad）
	public static final String ADMS_DBNAME = "YF_DB"; // ADMS离线数据存储的数据库名称
	
	// MCMS平台环境参数
	public static final String MCMSBaseURL = "http://portal.example/";	// 请求接口的URL(不含接口路径)
	public static final String MCMSMainURL = MCMSBaseURL + "mcms/client/phone3/index.html";	// 启动后进入的接口路径

	// ADMS广告系统环境参数
	public static final String ADMSBaseURL = "http://203.0.113.10:8888/";
	
	static{
		switch(mTerminalType){
		case Phone:
			mOSCode = "3";
			mOSType = "andriodPhone";
			break;
		case Pad:
			mOSCode = "4";
			mOSType = "andriodPad";
			break;
		}
	}
}
