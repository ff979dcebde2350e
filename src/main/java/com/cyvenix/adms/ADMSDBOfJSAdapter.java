/*
 * Database adapter for the ad module. It is created once through Singleton and reached through
 * ADMSInstance. It reads the two timing parameters from the first row of sysparams. It exports ad
 * access rows up to a cut-off time as an append-mode UTF-8 text file, and it deletes rows up to a
 * cut-off. ADMSDataManager passes the same cut-off to the export and the delete, so the delete
 * targets the rows that were exported.
 */
package com.cyvenix.adms;

import android.content.Context;
import android.database.Cursor;

import com.cyvenix.adms.data.ADParam;
import com.cyvenix.public_class.DBBaseOfJSAdapter;
import com.cyvenix.public_class.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ADMSDBOfJSAdapter extends DBBaseOfJSAdapter{
	/**
	 * 实例
	 */
	private static ADMSDBOfJSAdapter mInstance = null;

	//获得ADMSDBOfJSAdapter的单一实例
	public static synchronized DBBaseOfJSAdapter Instance(Context context)
	{
		// Returns the same object as ADMSInstance, typed as the base adapter.
		return ADMSDBOfJSAdapter.ADMSInstance(context);
	}
	
	/**
	 * 构造函数
	 */
	public ADMSDBOfJSAdapter() {		
		// mContext comes from the base class; when it is null only a message is printed and
		// construction continues.
		if(mContext == null){
			System.out.println("Error Happened.原因:ADSDBOfJSAdapter.mContext == null");
		}	
	}

	//获得ADMSDBOfJSAdapter的单一实例
	public static synchronized ADMSDBOfJSAdapter ADMSInstance(Context aContext)
	{
		if(mInstance==null)
		{			
			// The result is cast to this class, so the name string must name this exact class or
			// the cast fails.
			mInstance=(ADMSDBOfJSAdapter)Singleton.Instance(
					"com.cyvenix.adms.ADMSDBOfJSAdapter",aContext);			      
		}
		return mInstance;
	}
	
	/**
	 * 得到广告服务器参数
	 */
	public ADParam getADParam()
	{
		String vSQLStr="select * from sysparams";//选择变量表中的数据
		Cursor vCursor= openSQL(vSQLStr);
		ADParam vTmpADParam=null;
		if(vCursor!=null)
		{
			try
			{
				// Only the first row is read; an empty table leaves the result null, and callers
				// then keep their current intervals.
				if(vCursor.moveToFirst())
				{				
					vTmpADParam = new ADParam();							
					vTmpADParam.setBackDataTimeLength(
							vCursor.getInt(vCursor.getColumnIndex("back_data_time_length")));//上载广告到服务器的时间周期
					vTmpADParam.setNewDataTimeLength(vCursor.getInt(
							vCursor.getColumnIndex("new_data_time_length")));//向服务器下载广告时间周期					
				}	
			}
			catch (Exception e)
			{
				// Any read failure, such as a missing column, also yields null rather than a
				// partly filled ADParam.
				vTmpADParam = null;
			}
			finally
			{
				if(vCursor!=null)
				{
					vCursor.close();
					vCursor=null;
				}				
			}
		}		
		return vTmpADParam;
	}
	
	/**
	 * 得到将要上传到广告服务器的数据
	 * @param aDatetime 系统的时间
	 * @param aFileName 数据所进入的文件名称
	 */
	public void getADStatisticData(String aDatetime,String aFileName)
	{
		
		// operate_date is compared as text, which follows time order only when it is stored in the
		// same "yyyy-MM-dd HH:mm:ss" form that ADMSDataManager uses for the cut-off.
		String vSQLStr="select * from adsaccessdetail where operate_date <= '"+aDatetime+"'";//选择所有将要删除的广告统计数据表中的数据	
		
		Cursor vCursor= openSQL(vSQLStr);
		
		StringBuffer vStatisticStr=new StringBuffer();
		
		if(vCursor!=null)
		{
			try
			{
				if(vCursor.moveToFirst())
				{	
					do
					{
						//将要上传的广告数据，在进行拼接，以便上传数据
						vStatisticStr.append(vCursor.getString(vCursor.getColumnIndex("ads_id")));
						// Each row becomes one line of the form ads_id||operate_type||operate_date
						// ending in CRLF.
						vStatisticStr.append("||");
						vStatisticStr.append(vCursor.getString(vCursor.getColumnIndex("operate_type")));
						vStatisticStr.append("||");
						vStatisticStr.append(vCursor.getString(vCursor.getColumnIndex("operate_date")));
						vStatisticStr.append("\r\n");						
					}while(vCursor.moveToNext());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(vCursor!=null)
				{
					vCursor.close();
					vCursor=null;
				}					
			}
		}	
		
		// trim drops the final CRLF. An empty export creates no file, and the caller relies on
		// that file's existence to decide whether to upload.
		String vTmpStr=vStatisticStr.toString().trim();//去掉空格
		
		if(!vTmpStr.equals(""))
		{
			OutputStreamWriter vOutputStreamWriter= null;
			try 
			{
				vOutputStreamWriter = new OutputStreamWriter(
						new FileOutputStream(aFileName,true),"utf-8");//utf-8的编码写出，append为真追加
				
				vOutputStreamWriter.write(vTmpStr, 0, vTmpStr.length());//将数据写入该文件中
				
				vOutputStreamWriter.flush();//写入后刷新
				
				vOutputStreamWriter.close();
			} 
			catch (IOException e) 
			{				
				// 写不完整的文件不上传
				try {
					if (vOutputStreamWriter != null) vOutputStreamWriter.close();
				} catch (IOException e2) {}
				// A failed write deletes the partial file, so the caller's existence check skips
				// the upload and the rows stay in the table.
				new File(aFileName).delete();
			}			
		}
	}
	
	/**
	 * 删除使用时间小于等于一定时间的广告数据
	 * @param aDatetime  要删除数据的时间
	 */
	public void deleteADStatisticData(String aDatetime)
	{
		// Removes rows at or before the cut-off, using the same text comparison as the export.
		String vSQLStr="delete from adsaccessdetail where operate_date <= '"+aDatetime+"'";//删除广告统计数据表中的数据	
		execSQL(vSQLStr);
	}
}
