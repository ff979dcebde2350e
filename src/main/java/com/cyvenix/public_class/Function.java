/*
 * Static helpers shared across the package: MD5 hex digests, blank-string checks, URL encoding,
 * date formatting, saving bytes to files, image download and recursive zipping. downloadImage
 * fetches bytes through NetworkCommManager.getPIC and then writes them with savePICFile, which
 * creates missing parent folders first. zipDir opens the archive stream and hands it to zipFile,
 * which recurses through directories and builds slash-separated entry names. isEmpty is also used
 * by the other classes to decide whether a response or a stored value counts as present. The class
 * keeps no mutable state.
 */
package com.cyvenix.public_class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Function {
	/**
	 * Space is the empty string, not a blank. isEmpty compares trimmed input against it, and
	 * zipDir passes it as the starting base name that marks the top of the recursion.
	 */
	public static final String Space = "";
	public static final String MD5 = "MD5";
	  
	  
	/**
	 * Returns the 32-character lowercase hex MD5 of aStr's bytes in the platform default charset.
	 * It returns null if digesting fails, and a null aStr throws inside the try and so also yields
	 * null.
	 */
	public static String MD5(String aStr) 
	{   
		String vResult=null;
	    	
		try {
			byte[] vInput=aStr.getBytes();     
			MessageDigest vMessageDigest = MessageDigest.getInstance(MD5);   
	  
			vMessageDigest.update(vInput);   
			byte[] vTmpByteArray=vMessageDigest.digest(); 
			  
			StringBuffer vTmpStr=new StringBuffer(); 
			for(int vIndex=0;vIndex<vTmpByteArray.length;vIndex++)
			{ 
				// Masking with 0xff turns a signed byte such as -1 into 255. Values below 0x10 get
				// a leading zero so that each byte always gives two hex digits; for example 0x0a
				// becomes "0a" rather than "a".
				int vTmpVal=vTmpByteArray[vIndex]& 0xff;   
				if(vTmpVal<0x10)
					vTmpStr.append("0");   
				vTmpStr.append(Integer.toHexString(vTmpVal));   
			} 
			vResult=vTmpStr.toString();
		} catch (Exception e) {   
		
		}
		  
		return vResult;
	}
	public static String before16MD5(String aStr)
	{
		// Keeps the first 16 hex characters, which are the first 8 digest bytes.
		return MD5(aStr).substring(0, 16);
	}
	public static boolean isEmpty(String aStr)
	{
		// Treats null, whitespace-only text and the word null in any case, such as " NULL ", as
		// empty.
		if(aStr==null||aStr.trim().equals(Space)||aStr.trim().toLowerCase().equals("null"))
			return true;
		else
			return false;	
	}
	/**
	 * Returns true whenever the active network reports connected, whether or not it is roaming. It
	 * returns false when there is no active network or that network is not connected.
	 */
	public static boolean isConnectInternet(Context aContext)
	{
		ConnectivityManager vConnectManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo vNetWorkInfo = vConnectManager.getActiveNetworkInfo();
		if (vNetWorkInfo != null && vNetWorkInfo.isConnected()) 
		{
			if (vNetWorkInfo.isRoaming()) {
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	/**
	 * Encodes with UTF-8. On any failure, including a null argument, it returns an empty string
	 * instead of throwing.
	 */
	public static String getURLEncode(String aSorStr)
	{
		String vTmpStr="";
		try {
			vTmpStr=URLEncoder.encode(aSorStr, "utf-8");
		} catch (Exception e) {
		}
		return vTmpStr;
	}
	/**
	 * Decodes with UTF-8. A null argument or a malformed escape such as "%zz" throws inside the
	 * try, so the result is an empty string.
	 */
	public static String getURLDecode(String aSorStr)
	{
		String vTmpStr="";
		try {
			vTmpStr=URLDecoder.decode(aSorStr, "utf-8");
		} catch (Exception e) {
		}
		return vTmpStr;
	}
	public static String getNowDateTime(Date aNowDateTime)
	{
		SimpleDateFormat vSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return vSimpleDateFormat.format(aNowDateTime);
	}
	public static String getNowDate()
	{
		SimpleDateFormat vSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return vSimpleDateFormat.format(new Date());		
	}
	public static String getNowHour()
	{
		// Returns the current hour on a 24-hour clock as two digits, 00 to 23.
		SimpleDateFormat vSimpleDateFormat = new SimpleDateFormat("HH");
		return vSimpleDateFormat.format(new Date());		
	}
	/**
	 * Returns the part after the last slash, so "a/b/c.png" gives "c.png". Input with no slash, or
	 * input that isEmpty rejects, comes back unchanged, and a path ending in "/" gives an empty
	 * string.
	 */
	public static String lastFileNameFromPath(String aFileName)
	{
		String vResult;
		if (isEmpty(aFileName)) 
		{
			vResult=aFileName;
		}else{
			int vIndex=aFileName.lastIndexOf("/");
			if (vIndex<0) {
				vResult=aFileName;
			}else{
				vResult=aFileName.substring(vIndex+1);
			}
		}
		return vResult;
	}
	//根据字节数组保存文件，文件路径不存在时创建
	public static boolean savePICFile(String aFileName,byte[] aData)
	{
		boolean vRet=false;
		try {
			File vFile=new File(aFileName);
			// Missing folders are created first so that the FileOutputStream below can open the
			// file.
			if(!vFile.getParentFile().exists())
				vFile.getParentFile().mkdirs();								
			FileOutputStream vFileOutputStream = new FileOutputStream(aFileName);
			try {
				vFileOutputStream.write(aData);    
				vFileOutputStream.flush();
			} finally {
				vFileOutputStream.close();
			}
			// Reached only when write, flush and close all succeed; any IOException leaves the
			// result false.
			vRet=true;
		} catch (IOException e) {
			
		}
		return vRet;
	}	
	public static boolean downloadImage(String aFileName,String aURL){
		boolean vIsSuccess=false;
		byte[] vPic = NetworkCommManager.getPIC(aURL);
		if(vPic!=null){
			// A null body, returned when every download attempt fails, skips this block and also
			// leaves the result false.
			if (vPic.length <= 4) {		// 防止保存的无效数据
				vIsSuccess = false;
			}else{
				vIsSuccess = savePICFile(aFileName,vPic);
			}

		}
		return vIsSuccess;	    		
	}	
	
	/**
	 * Reads the file into a byte array sized from available() with a single read call, then
	 * returns BASE64Encoder's encoding of it. If opening or reading fails, the stack trace is
	 * printed and the array may still be null when it is passed on.
	 */
	public static String getImage64Encoder(String aImageFilePath) {
		byte[] vDatas = null;
		try {
			InputStream vInputStream = new FileInputStream(aImageFilePath);// 根据参数中传入图片位置，来获取该图片输入流。
			vDatas = new byte[vInputStream.available()];
			vInputStream.read(vDatas);
			vInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BASE64Encoder.encode(vDatas);
	}
	/**
	 * Creates or overwrites aDstZIPFile and writes aSorFile into it through zipFile, starting with
	 * an empty base name. The finally closes the zip stream, which also finishes the archive, even
	 * when a nested write throws.
	 */
	public static void zipDir(File aSorFile,File aDstZIPFile)
			throws IOException {
			ZipOutputStream vZipOutputStream = null;
			try {
				BufferedOutputStream vBufferedOutputStream = new BufferedOutputStream(
						new FileOutputStream(aDstZIPFile));// 获得指定zip压缩文件的流
				vZipOutputStream = new ZipOutputStream(vBufferedOutputStream);// 获得zip压缩文件的输出流
				zipFile(vZipOutputStream, aSorFile, Space);// 递归调用压缩用户指定的文件
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} finally {
				if (vZipOutputStream != null) vZipOutputStream.close();// 关闭流
			}
	
	}

	public static void zipFile(ZipOutputStream aOutStream, File aFile, String aBaseName)
			throws IOException {
	
			if (!aFile.isDirectory()) {
				String vEntryName;
				// At the top level the entry takes the file's own name. Deeper down, aBaseName
				// already holds the full relative path, such as "docs/a.txt".
				vEntryName = (aBaseName.length() == 0) ? aFile.getName() : aBaseName;
				aOutStream.putNextEntry(new ZipEntry(vEntryName));// 创建一个zip条目，并且在最后别加"/"字符，通过该条目可以区分文件或目录，如果目录后面加了"/"则表示为目录，否则为文件
				BufferedInputStream vBufferedInputStream = new BufferedInputStream(
						new FileInputStream(aFile));// 获得输入文件的流
	
				byte[] vByteArray = new byte[1024];
				int vTmpLen;
				try {
					while ((vTmpLen = vBufferedInputStream.read(vByteArray)) != -1)// 读取响应的压缩的文件并把它们写到zip中
					{
						aOutStream.write(vByteArray, 0, vTmpLen);
					}
				} finally {
					vBufferedInputStream.close();// 关闭流
				}
			} else {
				File[] vFiles = aFile.listFiles();
				if (vFiles.length == 0 && aBaseName.length() == 0)// 如果目录中没有文件，则以相对路径的方式加到zip中去
				{
					aOutStream.putNextEntry(new ZipEntry(aFile.getName()+"/"));
				} else {
					// At the top level this entry is just "/", and the children are named relative
					// to the zipped folder without its own name. For example, zipping a folder
					// logs that holds a.txt gives the entries "/" and "a.txt". An empty
					// subdirectory also takes this branch and gets its own "sub/" entry.
					aOutStream.putNextEntry(new ZipEntry(aBaseName + "/"));// 创建一个空的zip条目
					// The separator is added only below the top level, so child names never start
					// with a slash.
					aBaseName = (aBaseName.length() == 0) ? "" : aBaseName + "/";
					for (int vIndex = 0; vIndex < vFiles.length; vIndex++) {
						zipFile(aOutStream, vFiles[vIndex],
								(aBaseName + vFiles[vIndex].getName()));
					}
				}
			}
	}
	
}
