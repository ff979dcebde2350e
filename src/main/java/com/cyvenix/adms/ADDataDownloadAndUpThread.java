/*
 * Runs a background loop that polls every 10 ms until CustThread reports termination. On each pass
 * it reloads the ad timing parameters through ADMSDataManager when the refresh interval has
 * passed, and on the first pass. It also asks for a statistics upload when the upload interval has
 * passed. Both intervals are in seconds, default to 10 and 60, and change only when a non-null
 * parameter set gives a positive value.
 */
package com.cyvenix.adms;

import android.content.Context;

import com.cyvenix.adms.data.ADParam;
import com.cyvenix.public_class.CustThread;

import java.util.Date;

public class ADDataDownloadAndUpThread extends CustThread{
	private static ADDataDownloadAndUpThread mInstance=null;
	private ADMSDataManager 	mADMSDataManager;    //广告数据的管理类
	private ADParam mADSParams;//广告的参数

	private  int mBackDataTimeLength=10;	
	private  int mNewDataTimeLength=60;		
	/**
	 * Set at construction, so the first upload comes one full interval later: with the default 10,
	 * at the first pass at least 10 s after construction.
	 */
	private Date mBackDataTime=new Date();
	private Date mNewDataTime=new Date();

	/**
	 * Forces a parameter reload on the first loop pass even though mNewDataTime was just set.
	 */
	private boolean mIsInitADS=false;//第一次进入标志

	public ADDataDownloadAndUpThread(Context aContext)
	{
		mADMSDataManager= ADMSDataManager.Instance(aContext);//广告管理类的初始化	
		mADSParams=mADMSDataManager.getADParam();
		if(mADSParams!=null&&mADSParams.getBackDataTimeLength()>0)
		{		
			mBackDataTimeLength=mADSParams.getBackDataTimeLength();//更新上载广告到服务器的时间间隔
		}

		if(mADSParams!=null&&mADSParams.getNewDataTimeLength()>0)
		{
			mNewDataTimeLength=mADSParams.getNewDataTimeLength();//更新下载新广告到服务器的时间间隔
		}
	}

	//获得该类的静态实例
	public static synchronized ADDataDownloadAndUpThread Instance(Context aContext)
	{
		return mInstance==null? new ADDataDownloadAndUpThread(aContext):mInstance;		
	}

	/**
	 * 获得更新下载新广告到服务器的时间间隔
	 */
	private void getNewADSData()
	{
		//获得系统当前时间
		Date vNowDateTime=new Date();

		// Integer division truncates to whole seconds: 59.9 s gives 59, which is still below the
		// default 60.
		long vElapsedSeconds= (vNowDateTime.getTime()-mNewDataTime.getTime())/1000;

		//判断是否为第一次进入或者是更新下载新广告的时间已到
		if((vElapsedSeconds>=mNewDataTimeLength)||(!mIsInitADS))
		{
			//获取广告的参数
			mADSParams=mADMSDataManager.getADParam();		

			if(mADSParams!=null&&mADSParams.getBackDataTimeLength()>0)
			{
				mBackDataTimeLength=mADSParams.getBackDataTimeLength();//更新上载广告到服务器的时间间隔
			}

			if(mADSParams!=null&&mADSParams.getNewDataTimeLength()>0)
			{
				mNewDataTimeLength=mADSParams.getNewDataTimeLength();//更新下载新广告到服务器的时间间隔
			}
			mNewDataTime=vNowDateTime;
			mIsInitADS=true;			
		}				
	}

	/**
	 * 上载到广告服务器
	 */
	private void BackADSData()
	{	
		//获得系统当前时间
		Date vNowDateTime=new Date();

		long vElapsedSeconds= (vNowDateTime.getTime()-mBackDataTime.getTime())/1000;

		//判断上载广告到服务器的时间是否已到
		if(vElapsedSeconds>=mBackDataTimeLength)
		{
			//告诉广告管理类进行上载
			mADMSDataManager.uploadADStatisticData();			

			// The timer is reset whether or not the upload was accepted, because
			// uploadADStatisticData reports nothing; rows that were not sent wait for the next
			// interval.
			mBackDataTime=vNowDateTime;//上载后再次得到时间
		}
	}

	/**
	 * 子线程中的执行体
	 */
	@Override
	public void execute() {		
		while(!checkTerminate())
		{
			getNewADSData();//获得更新下载新广告到服务器的时间间隔
			BackADSData();//上载到广告服务器
			try
			{	
				// The short sleep keeps the loop from spinning. An interrupt is swallowed, so only
				// checkTerminate ends the loop.
				Thread.sleep(10);//暂停一下线程
			}
			catch(InterruptedException e){}
		}
	}
}
