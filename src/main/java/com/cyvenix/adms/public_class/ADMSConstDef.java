/*
 * Holds the statistics request URL, which ends at the device code parameter so a caller can append
 * the code.
 */
package com.cyvenix.adms.public_class;

public class ADMSConstDef {
	public static final String StatisticURL = "http://203.0.113.10:8888/ads/adsStatistic?requestStream=3&deviceCode=";	// 统计URL
}
