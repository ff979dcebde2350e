/*
 * Holds one set of ad display settings: a data date, display time and count, back-end and
 * front-end cache lengths, per-device limits on active ads, and a cap on counted clicks. Most
 * setters take text and parse it to int, while the two cache-length setters take ints directly.
 */
package com.cyvenix.adms.data;

public class ADParam {
	private String mDataDate;			// 数据日期
	private int mDisplayLength;			// 广告展示时长
	private int mDisplayCount;			// 广告展示次数
	private int mBackDataTimeLength;	// 后台数据缓存时长
	private int mNewDataTimeLength;	// 前台数据缓存时长
	private int mPhoneMaxActiveCount;// 前台手机最多展示广告数
	private int mPadMaxActiveCount;	// 前台平板最多展示广告数
	private int mMaxStatisticCount;	// 最多统计广告点击次数
	
	public String getDataDate() {
		return mDataDate;
	}
	public void setDataDate(String aDataDate) {
		this.mDataDate = aDataDate;
	}
	public int getDisplayLength() {
		return mDisplayLength;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
	 * "5s", and the field is then left unchanged; "15" stores 15.
	 */
	public void setDisplayLength(String aDisplayLength) {
		this.mDisplayLength = Integer.parseInt(aDisplayLength);
	}
	public int getDisplayCount() {
		return mDisplayCount;
	}
	public void setDisplayCount(String aDisplayCount) {
		this.mDisplayCount = Integer.parseInt(aDisplayCount);
	}
	public int getBackDataTimeLength() {
		return mBackDataTimeLength;
	}
	/**
	 * Unlike the length and count setters around it, the cache lengths take an int, so callers
	 * pass values they have already parsed.
	 */
	public void setBackDataTimeLength(int aBackDataTimeLength) {
		this.mBackDataTimeLength = aBackDataTimeLength;
	}
	public int getNewDataTimeLength() {
		return mNewDataTimeLength;
	}
	public void setNewDataTimeLength(int aNewDataTimeLength) {
		this.mNewDataTimeLength = aNewDataTimeLength;
	}
	public int getPhoneMaxActiveCount() {
		return mPhoneMaxActiveCount;
	}
	public void setPhoneMaxActiveCount(String aPhoneMaxActiveCount) {
		this.mPhoneMaxActiveCount = Integer.parseInt(aPhoneMaxActiveCount);
	}
	public int getPadMaxActiveCount() {
		return mPadMaxActiveCount;
	}
	public void setPadMaxActiveCount(String aPadMaxActiveCount) {
		this.mPadMaxActiveCount = Integer.parseInt(aPadMaxActiveCount);
	}
	public int getMaxStatisticCount() {
		return mMaxStatisticCount;
	}
	public void setMaxStatisticCount(String aMaxStatisticCount) {
		this.mMaxStatisticCount = Integer.parseInt(aMaxStatisticCount);
	}
}
