/*
 * Gathers shared constants: an empty string and a separator, share channel URLs, user-facing error
 * and loading messages, and three enums that each add a lookup from an ordinal back to its
 * constant.
 */
package com.cyvenix.public_class;

public class ConstDef {
	/**
	 * 基本常量
	 */
	public static final String Space = "";
	public static final String Separate = "&@#&";
	/**
	 * 枚举类型
	 */
	public enum ActivityState{
		CREATE,
		START,
		RESTART,
		RESUME,
		PAUSE,
		STOP,
		DESTORY;
		
		/**
		 * Overloads the generated valueOf(String) and indexes values(): 3 gives RESUME, and any
		 * value outside 0 to 6 throws IndexOutOfBoundsException with its own message.
		 */
		public static ActivityState valueOf(int aOrdinal){  
			if(aOrdinal < 0 || aOrdinal >= ActivityState.values().length){  
				throw new IndexOutOfBoundsException("Invalid ActivityState Ordinal");  
			}  
			return ActivityState.values()[aOrdinal];  
		}
	}
	/**
	 * 功能开关定义
	 */
	public enum FunSwitch{
		YES,
		NO;
		
		public static FunSwitch valueOf(int aOrdinal)	{
			if(aOrdinal < 0 || aOrdinal >= FunSwitch.values().length)	{
				throw new IndexOutOfBoundsException("Invalid FunSwitch Ordinal");
			}
			return FunSwitch.values()[aOrdinal];
		}
	}
	/**
	 * 终端类型
	 */
	public enum TerminalType{
		Phone,
		Pad;
		
		/**
		 * Ordinal 0 gives Phone and 1 gives Pad; any other value throws.
		 */
		public static TerminalType valueOf(int aOrdinal)	{
			if(aOrdinal < 0 || aOrdinal >= TerminalType.values().length)	{
				throw new IndexOutOfBoundsException("Invalid TerminalType Ordinal");
			}
			return TerminalType.values()[aOrdinal];
		}
	}
	/**
	 * 常量名称
	 */
	public static final String ShareStr_0001 = "http://v.t.sina.com.cn/share/share.php";	// 分享到新浪微博渠道
	public static final String ShareStr_0002 = "http://v.t.qq.com/share/share.php";		// 分享到腾讯微博渠道
	public static final String ERROR_1000 = "出错了\n请检查您的网络，好像没有连接上哦";
	public static final String ERROR_1001 = "Sorry,出错了\n目前无法连接服务器，请您稍后再试";
	public static final String MESSAGE_1001 = "正在加载...";
}
