/*
 * Blocking HTTP helpers built on HttpURLConnection. The three GET methods try up to mDownTryCount
 * times and stop at the first usable result, or stop before an attempt when
 * TerminalData.netIsConnect reports no mobile or WiFi link. getPacketByByte returns raw bytes,
 * getHTTPStr returns a decoded string, and getHTTPStream returns a live stream that the caller
 * reads. getPIC URL-encodes the last path segment before delegating to getPacketByByte, and
 * postFileToHTTP uploads a file in one attempt. getLocalIP and getNetIP look up the device's own
 * addresses. TerminalData's shared context must be set before any retrying method runs, because
 * netIsConnect reads it.
 */
package com.cyvenix.public_class;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;

public class NetworkCommManager {
	/**
	 * Connect timeout in milliseconds for the GET helpers here. Read timeouts are set separately
	 * and default to 30000.
	 */
	private static final int mConnectTimeout=5000;
	/**
	 * Upper bound on attempts for each retrying GET. With no network the loops make zero attempts.
	 */
	private static final int mDownTryCount = 5;
	/**
	 * Returns the full response body, or null when all attempts fail or the network is down. An
	 * empty body counts as success, because only null causes a retry.
	 */
	public static byte[] getPacketByByte(String aURI) {
		byte[] vHTTPBody = null;
		int vIndex=0;
		while ((vIndex<mDownTryCount)&&(TerminalData.netIsConnect())) {			
			vIndex++;
			HttpURLConnection vHttpURLConnection = null;
			try {
				URL vURL = new URL(aURI);
				// 打开http连接
				vHttpURLConnection = (HttpURLConnection) vURL.openConnection();

				vHttpURLConnection.setDoInput(true);
				// 设置连接超时
				vHttpURLConnection.setConnectTimeout(mConnectTimeout);
				// 设置读取响应超时
				vHttpURLConnection.setReadTimeout(30000);
				vHttpURLConnection.setRequestMethod("GET");
				vHttpURLConnection.setRequestProperty("Charset", "UTF-8");
				vHttpURLConnection.setRequestProperty("accept", "*/*");
				vHttpURLConnection.connect();
				// getInputStream throws for error statuses such as 404, so those responses land in
				// the catch and are retried.
				InputStream vInputStream = vHttpURLConnection.getInputStream();
				ByteArrayOutputStream vByteArrayOutputStream = new ByteArrayOutputStream();
	
				byte buffer[] = new byte[1024];
				int vLen;
				while ((vLen = vInputStream.read(buffer)) != -1) {
					vByteArrayOutputStream.write(buffer, 0, vLen);
				}
				vHTTPBody = vByteArrayOutputStream.toByteArray();
				vHttpURLConnection.disconnect();
				vInputStream.close();
				vByteArrayOutputStream.close();
	
			} catch (Exception e) {
				// Resetting to null makes the check below continue the loop.
				vHTTPBody = null;
				if (vHttpURLConnection != null) vHttpURLConnection.disconnect();
			}
			if (vHTTPBody != null) {
				break;
			}

		}
		return vHTTPBody;
	}
	/**
	 * An aReadTimeOut of -1 selects 30000 ms, and any other value goes straight to setReadTimeout,
	 * where 0 means no timeout. Returns an empty string when every attempt fails.
	 */
	public static String getHTTPStr(String aURI,int aReadTimeOut) {
		if(aReadTimeOut==-1){
			aReadTimeOut=30000;
		}
		String vHTTPBody = "";
		int vIndex=0;
		while ((vIndex<mDownTryCount)&&(TerminalData.netIsConnect())) {			
			vIndex++;
			HttpURLConnection vHttpURLConnection = null;
			InputStream vInputStream = null;
			try {
				URL vURL = new URL(aURI);
				// 打开http连接
				vHttpURLConnection = (HttpURLConnection) vURL.openConnection();
				vHttpURLConnection.setDoInput(true);
				vHttpURLConnection.setRequestProperty("Charset", "UTF-8");
				// 设置连接超时
				vHttpURLConnection.setConnectTimeout(mConnectTimeout);
				// 设置读取响应超时
				vHttpURLConnection.setReadTimeout(aReadTimeOut);
				vHttpURLConnection.setUseCaches(false);
				vHttpURLConnection.setRequestMethod("GET");
				vHttpURLConnection.setRequestProperty("accept", "*/*");
				vHttpURLConnection.connect();
				vInputStream = vHttpURLConnection.getInputStream();
				ByteArrayOutputStream vByteArrayOutputStream = new ByteArrayOutputStream();
				int vTmpChar;
				// Reads one byte at a time into the buffer. The bytes are decoded only once at the
				// end, with the platform default charset, so multi-byte characters are never
				// split.
				while ((vTmpChar = vInputStream.read()) != -1) {				
					vByteArrayOutputStream.write(vTmpChar);
				}
				vHTTPBody = vByteArrayOutputStream.toString();
				vHttpURLConnection.disconnect();	
				vInputStream.close();
				vByteArrayOutputStream.close();
			} catch (Exception e) {
				vHTTPBody="";
				try {
					if (vInputStream != null) vInputStream.close();
				} catch (IOException e2) {}
				if (vHttpURLConnection != null) vHttpURLConnection.disconnect();
			}		
			// Retries when the body is blank or the literal text null, as judged by
			// Function.isEmpty, not only when an error occurs.
			if (!Function.isEmpty(vHTTPBody)) {
				break;
			}
		}
		return vHTTPBody;
	}
	/**
	 * Unlike the other GET helpers, success leaves the connection open so the returned stream
	 * stays readable, and closing it is up to the caller. Returns null after all attempts fail.
	 */
	public static InputStream getHTTPStream(String aURI,int aReadTimeOut) {
		if(aReadTimeOut==-1){
			aReadTimeOut=30000;
		}
		InputStream vHTTPBody = null;
		int vIndex=0;
		while ((vIndex<mDownTryCount)&&(TerminalData.netIsConnect())) {			
			vIndex++;
			// Cleared at the start of each round so that a failed attempt is never mistaken for
			// success.
			vHTTPBody = null;
			HttpURLConnection vHttpURLConnection = null;
			try {
				URL vURL = new URL(aURI);
				// 打开http连接
				vHttpURLConnection = (HttpURLConnection) vURL.openConnection();
				vHttpURLConnection.setDoInput(true);
				// 设置连接超时
				vHttpURLConnection.setConnectTimeout(mConnectTimeout);
				// 设置读取响应超时
				vHttpURLConnection.setReadTimeout(aReadTimeOut);
				vHttpURLConnection.setUseCaches(false);
				vHttpURLConnection.setRequestMethod("GET");
				vHttpURLConnection.setRequestProperty("accept", "*/*");
				vHttpURLConnection.connect();
				vHTTPBody = vHttpURLConnection.getInputStream();			
	
			} catch (Exception e) {
				if (vHttpURLConnection != null) vHttpURLConnection.disconnect();
			}
			if (vHTTPBody != null) {
				break;
			}

		}
		return vHTTPBody;
	}
	/**
	 * Makes a single POST with no retry and sends the file's bytes as the body. Returns the
	 * response stream only for status 200; other statuses and any exception give null.
	 */
	public static InputStream postFileToHTTP(String aURI, String aFileName) {
		InputStream vHTTPBody = null;
		FileInputStream vFileInputStream = null;
		OutputStream vOutputStream = null;
		try {
			URL vURL = new URL(aURI);
			
			HttpURLConnection vHttpConn = (HttpURLConnection) vURL.openConnection();
	
			// Chunked mode sends data as it is written, in 8 KB chunks, instead of buffering the
			// whole file to learn its length.
			vHttpConn.setChunkedStreamingMode(8 * 1024);
	
			vHttpConn.setDoOutput(true);
			vHttpConn.setDoInput(true);
			vHttpConn.setUseCaches(false);
			// 使用POST方法;
			vHttpConn.setRequestMethod("POST");
			// 请求内容类型
			vHttpConn.setRequestProperty("Content-Type", "text/html");
			vHttpConn.setRequestProperty("Connection", "Keep-Alive");
			vHttpConn.setRequestProperty("Charset", "UTF-8");
			byte[] vSendStr = new byte[8 * 1024];
			int vTmpInt;
	
			// The file is opened before connect, so a missing file fails before any request is
			// sent.
			vFileInputStream = new FileInputStream(aFileName);
	
			vHttpConn.connect();
	
			vOutputStream = vHttpConn.getOutputStream();
	
			BufferedInputStream vBufferedInputStream = new BufferedInputStream(
					vFileInputStream);
			while ((vTmpInt = vBufferedInputStream.read(vSendStr)) > 0) {
	
				vOutputStream.write(vSendStr, 0, vTmpInt);
				System.out.println(vTmpInt + " +:" + new String(vSendStr, 0, vTmpInt));	
			}
	
			vOutputStream.flush();
			vBufferedInputStream.close();
			vFileInputStream.close();
			vOutputStream.close();
	
			// Reading the status completes the exchange. It has to follow the upload, because the
			// body cannot be written once the response has been requested.
			int vResponseCode = vHttpConn.getResponseCode();
	
			if (HttpURLConnection.HTTP_OK == vResponseCode) {
	
				vHTTPBody = vHttpConn.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (vFileInputStream != null) vFileInputStream.close();
				if (vOutputStream != null) vOutputStream.close();
			} catch (IOException e) {}
		}
		return vHTTPBody;
	}
	/**
	 * Returns the host address of the first non-loopback address across all interfaces, which may
	 * be IPv4 or IPv6 depending on enumeration order. Returns null when there is none or when
	 * enumeration fails.
	 */
	public static String getLocalIP() {
	String vTmpStr = "";
	try {
	Enumeration<NetworkInterface> vEnumNetInter = NetworkInterface
	.getNetworkInterfaces();
	out: while (vEnumNetInter.hasMoreElements()) {
	NetworkInterface vNetworkInterface = vEnumNetInter.nextElement();
	Enumeration<InetAddress> vEnumInetAdd = vNetworkInterface
	.getInetAddresses();
	while (vEnumInetAdd.hasMoreElements()) {
	InetAddress vInetAddress = vEnumInetAdd.nextElement();
	if (!vInetAddress.isLoopbackAddress()) {

		vTmpStr= vInetAddress.getHostAddress();
		// The labelled break leaves both loops at the first match.
		break out;
	}
	}
	}
	} catch (SocketException ex) {
	Log.e("WifiPreference IpAddress", ex.toString());
	return null;
	}
	if (!"".equals(vTmpStr))
	{
		return vTmpStr;
	}
	return null;
	}
	/**
	 * Fetches aIPAddr with a plain GET and default timeouts, and returns the body with a newline
	 * after every line, so a one-line reply "abc" becomes "abc\n". Returns an empty string for a
	 * non-200 status or any error.
	 */
	public static String getNetIP(String aIPAddr) {
	String vResult = "";

	URL vURL = null;
	HttpURLConnection vHttpURLConnection = null;
	BufferedReader vBufferedReader = null;
	try {
		vURL = new URL(aIPAddr);
		vHttpURLConnection = (HttpURLConnection) vURL.openConnection();
	// Calling getResponseCode sends the request, so no explicit connect is needed.
	if (vHttpURLConnection.getResponseCode() == 200) {
		InputStream vInputStream = vHttpURLConnection.getInputStream();
		vBufferedReader = new BufferedReader(new InputStreamReader(
				vInputStream, "utf-8"));
		StringBuilder vStringBuilder = new StringBuilder();
		String vLine = null;
		while ((vLine = vBufferedReader.readLine()) != null) {
				vStringBuilder.append(vLine + "\n");
		}
		vResult = vStringBuilder.toString();
		vInputStream.close();
	}

	} catch (MalformedURLException e) {
	e.printStackTrace();
	} catch (IOException e) {
	e.printStackTrace();
	} finally {
		try {
			if (vBufferedReader != null) vBufferedReader.close();
		} catch (IOException e) {}
		if (vHttpURLConnection != null) vHttpURLConnection.disconnect();
	}

	return vResult;
	}
	/**
	 * Encodes only the last segment with the one-argument URLEncoder.encode, which uses the
	 * platform default charset. For example, "img/a b.png" is requested as "img/a+b.png".
	 */
	public static byte[] getPIC(String aURI){
		String vFileName=Function.lastFileNameFromPath(aURI);
		// Everything before the file name, which is the last part of the URL.
		String vAddress=aURI.substring(0, aURI.lastIndexOf(Function.lastFileNameFromPath(aURI)));
		return NetworkCommManager.getPacketByByte(vAddress+URLEncoder.encode(vFileName));
	}
}
