/*
 * Shows one shared progress dialog and builds simple alert dialogs. The progress dialog and its
 * Handler are static, so every caller shares them: showProgressDialog creates the dialog, or only
 * changes its message if one is already up, and closeProgressDialog dismisses and clears it so the
 * next show creates a new one.
 */
package com.cyvenix.public_class;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class CustDialoge extends Singleton{
	protected static ProgressDialog mProgressDialog 				= null;
	protected static Handler mHandler 									= null;

	private static CustDialoge mInstance = null;

	public CustDialoge() {
		super();
		// new Handler() binds to the thread that runs the constructor, and refreshProgressMsg
		// posts its message updates to that thread's queue.
		mHandler = new Handler();
	}

	public synchronized static CustDialoge Instance(){
		if(mInstance == null) 
			mInstance = (CustDialoge)Singleton.Instance("com.cyvenix.public_class.CustDialoge");
		return mInstance;
	}

	public void showProgressDialog(Context aContext, String aTitle, String aMessage) {
		if(mProgressDialog != null)	{
			refreshProgressMsg(aMessage);
		}
		else	{
			mProgressDialog = ProgressDialog.show(aContext, aTitle, aMessage, true);
		}
	}

	public void refreshProgressMsg(final String aMessage){
		if(mProgressDialog != null)	{
			mHandler.post(new Runnable(){
				public void run(){
					// Checked again inside the runnable because closeProgressDialog may clear the
					// field between posting and running.
					if(mProgressDialog != null)	{
						mProgressDialog.setMessage(aMessage);
					}
				}}
			);
		}
	}

	public void closeProgressDialog(){
		if(mProgressDialog != null)	{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void alartMsg(Context aContext, String aTitle, String aMessage, DialogInterface.OnClickListener aClickListener){
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(aContext);
		vBuilder.setMessage(aMessage);
		vBuilder.setTitle(aTitle);
		// With no listener the dialog gets confirm and cancel buttons that only dismiss it; with a
		// listener it gets only a confirm button wired to that listener.
		if(aClickListener == null)	{
			vBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface aDialog, int aWhich)	{
					aDialog.dismiss();
				}
			});

			vBuilder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface aDialog, int aWhich)	{
					aDialog.dismiss();
				}
			});
		}
		else	{
			vBuilder.setPositiveButton("确认",  aClickListener);
		}

		AlertDialog vDialog = vBuilder.create();
		vDialog.show();
	}
	
	public void alartMsg(Context aContext, String aTitle, String aMessage, int aDelayTime)	{
		final Handler vHandler = new Handler();
		
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(aContext);
		vBuilder.setMessage(aMessage);
		vBuilder.setTitle(aTitle);
		final AlertDialog vDialog = vBuilder.create();
		vDialog.show();

		// aDelayTime is in milliseconds: 2000 dismisses the dialog two seconds after it is shown.
		vHandler.postDelayed(new Runnable(){
			public void run()
			{
				vDialog.dismiss();
			}}
		, aDelayTime);
	}
	
	public void showInternetConnectMessage(Context aContext){
		if(!Function.isConnectInternet(mContext)){
			alartMsg(aContext, "", ConstDef.ERROR_1000, null);
		}
		else{
			alartMsg(aContext, "", ConstDef.ERROR_1001, null);
		}
	}
}
