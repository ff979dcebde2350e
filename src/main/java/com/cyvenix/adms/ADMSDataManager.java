/*
 * Singleton that owns the ad database adapter and runs one upload cycle of ad statistics. It
 * exports rows up to the current time into a text file named from the device ID and a
 * second-resolution timestamp, zips the file, and POSTs the zip. When the reply is the accepted
 * code, it deletes both files and the exported rows. If any step before that fails, the rows stay
 * in the database for a later cycle.
 */
package com.cyvenix.adms;

import android.content.Context;

import com.cyvenix.adms.data.ADParam;
import com.cyvenix.adms.public_class.ADMSConstDef;
import com.cyvenix.config.MainConfig;
import com.cyvenix.public_class.Function;
import com.cyvenix.public_class.NetworkCommManager;
import com.cyvenix.public_class.Singleton;
import com.cyvenix.public_class.TerminalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ADMSDataManager extends Singleton{
	private static ADMSDataManager mInstance=null;//实例
	private ADMSDBOfJSAdapter mADMSDBOfJSAdapter=null;	
	
	public ADMSDataManager()
	{
		if(mContext == null)
			System.out.println("Error Happened.原因:ADMSDataManager.mContext == null");
		// The adapter is fetched once here, using the context inherited from Singleton.
		mADMSDBOfJSAdapter=ADMSDBOfJSAdapter.ADMSInstance(mContext);
	}
	
	/**
	 * 获得独立对象：建立广告数据的管理实例
	 * @param aContext ContextWrapper-Activity-Service的子类
	 * @return 管理实例
	 */
	public static synchronized ADMSDataManager Instance(Context aContext)
	{
		if(mInstance==null)
		{
			mInstance=(ADMSDataManager) Singleton.Instance(
					"com.cyvenix.adms.ADMSDataManager",aContext);
		}
		return mInstance;
	}
	
	/**
	 * 得到广告服务器参数
	 */
	public ADParam getADParam()
	{
		return mADMSDBOfJSAdapter.getADParam();
	}	
	
	/**
	 * 上传广告数据 
	 */
	public void uploadADStatisticData()
	{
		//建立时间相关的变量
		Date vDate=new Date();
		SimpleDateFormat vSimpleDateFormat =new SimpleDateFormat("yyyyMMddHHmmss");
		
		//所有数据进入的文件名称（变量或者常量）		
		String vTempFileNameParam =TerminalData.mDeviceID+"_"+vSimpleDateFormat.format(vDate);		

		String vFileName=mContext.getFilesDir()+"/"+vTempFileNameParam+".txt";//广告数据存入的文件的名称
		String vZipFileName=mContext.getFilesDir()+"/"+vTempFileNameParam+".zip";//压缩文件的名称

		// Built from the same Date as the file name, so the export cut-off and the name refer to
		// one instant; this format must match the stored operate_date text.
		SimpleDateFormat vDateTimeFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String vDateTime=vDateTimeFormat.format(vDate);
		
		//得到将要上传到广告服务器的数据
		mADMSDBOfJSAdapter.getADStatisticData(vDateTime,vFileName);		
		
		File vFile=new File(vFileName);
		
		// The file exists only if the adapter wrote a non-empty export.
		if(vFile.exists())
		{
			File vZipFile=new File(vZipFileName);
			
			try 
			{
				// Zip errors are swallowed; the existence check below decides whether to send.
				Function.zipDir(vFile, vZipFile);				
			}
			catch (IOException e) {}

			if(vZipFile.exists())
			{
				// The device ID is appended directly after StatisticURL, so that constant has to
				// end ready to take the ID's value.
				String vRequestURL=ADMSConstDef.StatisticURL
						+TerminalData.mDeviceID+"&length="+vZipFile.length()+
						"&fileName="+vTempFileNameParam+".zip&osCode="+MainConfig.mOSCode;
				
				InputStream vAdsStream =NetworkCommManager.postFileToHTTP(vRequestURL,vZipFileName);

				if (vAdsStream != null)
				{		
					byte [] vResCodeBytes = new byte [4];
				
					try 
					{
						// A single read of up to four bytes. It returns -1 on an empty stream, and
						// a shorter read gives a string that cannot match, so the cycle counts as
						// not accepted.
						int vResCode = vAdsStream.read(vResCodeBytes, 0, 4);//读取响应编码
						if (vResCode >= 0) 
						{
							String vResponseCode =new String(vResCodeBytes, 0, vResCode, "utf-8");//获取响应编码
							if ("1000".equals(vResponseCode))//上传成功
							{
								vFile.delete();					
								vZipFile.delete();
								// Deleting with the same cut-off removes the rows that were just
								// exported and accepted.
								mADMSDBOfJSAdapter.deleteADStatisticData(vDateTime);
							}
						}	
					}
					catch (UnsupportedEncodingException e) {} 
					catch (FileNotFoundException e) {} 
					catch (IOException e) {}
					finally
					{
						try
						{
							// The stream is closed on every path once the POST has returned one.
							vAdsStream.close();
						}
						catch (IOException e) {}
					}
				}	
			}
		}
	}

}
