/*
 * Base activity that records each lifecycle step in mActivityState, reads the system status bar
 * height into TerminalData when created, and calls TerminalData's initTerminalDisplay on
 * configuration changes. When mIsMain is true, the back key goes to whichever BaseView the
 * animation container currently shows, so it does not close the activity. exit() shows a confirm
 * dialog that finishes the activity only on the positive button. Back routing depends on a
 * subclass setting mIsMain and mAnimationContainer, which start as false and null here.
 */
package com.cyvenix.ui.public_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenix.public_class.ConstDef;
import com.cyvenix.public_class.TerminalData;
import com.cyvenix.public_class.animation.AnimationContainer;

import java.lang.reflect.Field;

public class AndroidActivity extends Activity
{
	/**
	 * When true, onKeyDown consumes every key and turns a back press into back() on the shown
	 * BaseView.
	 */
	protected boolean mIsMain = false;
	protected TerminalData mTerminalData = null;
	protected ConstDef.ActivityState mActivityState;
	protected AnimationContainer mAnimationContainer;	

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle aIcicle) 
	{
		super.onCreate(aIcicle);	
		
		mTerminalData = TerminalData.Instance(this);
		mActivityState = ConstDef.ActivityState.CREATE;
		
	    // Looks up the platform's internal status_bar_height dimension id by reflection and
	    // converts it to pixels for TerminalData.mFrameTop; any failure, such as a missing class
	    // or field, is swallowed and leaves mFrameTop unchanged.
	    try
		{
            Class<?> vTmpClass = Class.forName("com.android.internal.R$dimen");
            Object vTmpObject = vTmpClass.newInstance();
			Field vTmpField = vTmpClass.getField("status_bar_height");
            // The static field holds a resource id, read through its string form and parsed back
            // to an int.
            int vTmpX = Integer.parseInt(vTmpField.get(vTmpObject).toString());
            TerminalData.mFrameTop = getResources().getDimensionPixelSize(vTmpX);
		} 
	    catch (Exception vEx) 
	    {}		   	    
	    
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();		
		
		mActivityState = ConstDef.ActivityState.START;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();	
		
		mActivityState = ConstDef.ActivityState.RESTART;		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mActivityState = ConstDef.ActivityState.RESUME;		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		mActivityState = ConstDef.ActivityState.PAUSE;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		mActivityState = ConstDef.ActivityState.STOP;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		mActivityState  = ConstDef.ActivityState.DESTORY;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration aNewConfig)
	{
		super.onConfigurationChanged(aNewConfig);
		
		mTerminalData.initTerminalDisplay();		
	}

	/**
	* 获取activity的状态
	*/
	public ConstDef.ActivityState getActivityState()
	{
		return mActivityState;
	}
	
	/**
	* 退出
	*/
	public void exit()
	{
		// Only the positive button calls finish(); the negative one just dismisses, so exit()
		// never closes the activity by itself.
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(this);
		
		vBuilder.setMessage("确定退出？");
		vBuilder.setTitle("提示");
		vBuilder.setPositiveButton("确认",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface aDialog, int aWhich)
			{
				aDialog.dismiss();					
				finish();
			}
		});
		
		vBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface aDialog, int aWhich) 
			{
				aDialog.dismiss();
			}
		});
		vBuilder.create().show();				
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
	{    
		boolean vRet;
		
		if(mIsMain == true)
		{
			switch (aKeyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					// Acts only on the first key-down, so holding the key does not call back()
					// repeatedly.
					if (aEvent.getRepeatCount() == 0)
					{	
						BaseView vBaseView = null;
						
						if (mAnimationContainer != null)
						{
							vBaseView = mAnimationContainer.getCurrShowBaseView();
						}
						// With no container or no shown view the press does nothing, yet it is
						// still consumed below.
						if (vBaseView != null)
						{
							vBaseView.back();
						}
					}	
					break;
					
				default:
					// The superclass result is discarded; true is returned for every key while
					// mIsMain is set.
					super.onKeyDown(aKeyCode, aEvent);
			   		break;
			}	
			vRet = true;
		}
		else
		{			
			vRet = super.onKeyDown(aKeyCode, aEvent);
		}
		
		return vRet;
	}  	
}
