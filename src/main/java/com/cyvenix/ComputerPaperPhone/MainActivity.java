/*
 * Builds the launcher UI in code: a white vertical layout holds a frame, and the frame stacks a
 * view flipper of named base screens under a progress overlay. AnimationContainer switches between
 * those screens by name. StartView shows first. Without a network connection, the only path is a
 * dialog whose button closes the activity. Otherwise a timer runs a background task after one
 * second that activates terminal data collection, and two seconds after it finishes the Handler
 * switches to MainView and starts the version check. The same MainConfig switch guards starting
 * the ad thread in onCreate and stopping it in onDestroy.
 */
package com.cyvenix.ComputerPaperPhone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.cyvenix.adms.ADDataDownloadAndUpThread;
import com.cyvenix.config.MainConfig;
import com.cyvenix.public_class.ConstDef;
import com.cyvenix.public_class.TerminalData;
import com.cyvenix.public_class.UpdateManager;
import com.cyvenix.public_class.animation.AnimationContainer;
import com.cyvenix.public_class.animation.AnimationContainer.AnimationType;
import com.cyvenix.ui.MainView;
import com.cyvenix.ui.ShareView;
import com.cyvenix.ui.StartView;
import com.cyvenix.ui.public_class.AndroidActivity;
import com.cyvenix.ui.public_class.ProgressView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Launcher screen: starts the ad sync thread when ads are switched on, shows StartView, then
 * switches to MainView once terminal data collection has run, and starts the update check there.
 */
public class MainActivity extends AndroidActivity{
	
	//响应长连接广告数据下载的类
	private ADDataDownloadAndUpThread mADDataDownloadAndUpThread=null;
	
	private 	FrameLayout		mFrameLayout;
	private 	MainView mMainView;
	private		StartView		mStartView;
	private		ShareView mShareView;
	private AsyncTask<Void,Void,Integer> mBegTask;
	/**
	 * Created while the activity is constructed on the main thread, so its Looper is the UI one
	 * and the posted runnable below may touch views.
	 */
	private Handler mAndroidHandler = new Handler();
	
	private ProgressView	mProgressView;	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		this.mIsMain = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

				
		if(MainConfig.mIsHaveADMS == ConstDef.FunSwitch.YES){//判断是否有广告。
			//下面是设置广告所用	
			mADDataDownloadAndUpThread=ADDataDownloadAndUpThread.Instance(this);
			mADDataDownloadAndUpThread.start();
		}

		LinearLayout vMainLinearLayout = new LinearLayout(this);
		vMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		vMainLinearLayout.setBackgroundColor(Color.WHITE);
		vMainLinearLayout.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(vMainLinearLayout);
		
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		vMainLinearLayout.addView(mFrameLayout);
				
		ViewFlipper vMainViewFlipper = new ViewFlipper(this);
		vMainViewFlipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT)
				);
		
		mProgressView = new ProgressView(this,80);
		mProgressView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
				
		mFrameLayout.addView(vMainViewFlipper);
		mAnimationContainer = new AnimationContainer(vMainViewFlipper);
				
		mMainView = new MainView(this, mAnimationContainer);
		// Both screens must be registered before showBaseView looks up "StartView" by name.
		mAnimationContainer.addBaseView(mMainView);
		mStartView = new StartView(this);
		mAnimationContainer.addBaseView(mStartView);
		mFrameLayout.addView(mProgressView);
		
		
		mAnimationContainer.showBaseView(AnimationType.EMPTY,
				AnimationType.EMPTY, "StartView");
		
	       // Without a connection no ShareView is made and the startup task never runs, so the
	       // user can only leave through the dialog.
	       if (!TerminalData.netIsConnect())
		    {
		       AlertDialog.Builder vBuilder = new AlertDialog.Builder(MainActivity.this);
					vBuilder.setMessage(ConstDef.ERROR_1001);
					vBuilder.setTitle("提示");
					vBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					AlertDialog vDialog = vBuilder.create();
					vDialog.show();
        	}
        	else	    	
	    {
			// Created only on the connected path, which is why onConfigurationChanged null-checks
			// mShareView but not the other two views.
			mShareView = new ShareView(this, mAnimationContainer);
			mAnimationContainer.addBaseView(mShareView);
			
			mBegTask = new AsyncTask<Void,Void,Integer>(){
				@Override
				protected Integer doInBackground(Void... params) {
					// The isActive guard keeps collection from running again when it is already
					// active; this runs off the UI thread.
					if(!mTerminalData.isActive()){
						mTerminalData.active();//终端采集
					}					
					// onPostExecute ignores the result; it acts only as the task's completion
					// signal.
					return 1;
				}
				
				@Override
				protected void onPostExecute(Integer result){
					// onPostExecute runs on the UI thread, and postDelayed holds the switch for
					// 2000 ms so StartView stays visible for that time.
					mAndroidHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
					        mAnimationContainer.showBaseView(AnimationType.EMPTY,
									AnimationType.EMPTY, "MainView");
					        UpdateManager.Instance().checkApkVersion(MainActivity.this, mMainView, false);
						}				
					}, 2000);
				}
			};//延迟2秒后切换到主界面
			
			// The timer thread fires once after 1000 ms. An AsyncTask may be executed only once,
			// so the timer cancels itself to end its thread after that single run.
			final Timer vTimer = new Timer();
			vTimer.schedule(new TimerTask() {				
				@Override
				public void run() {	
					mBegTask.execute();			
					vTimer.cancel();
				}
			}, 1000 );//此处暂时延迟1秒钟	  
	    }
	}
	@Override
	public void onConfigurationChanged(Configuration aNewConfig) {
		super.onConfigurationChanged(aNewConfig);
		// StartView and MainView are always built in onCreate, so they need no null check here.
		mStartView.setControlLayoutParams(true);
		mMainView.setControlLayoutParams(true);
		if (mShareView != null) {
			mShareView.setControlLayoutParams(true);
		}
	}
	/**
	 * The thread field is only assigned when the ad switch is YES, so stop is guarded by the same
	 * test.
	 */
	protected void onDestroy() {
		if(MainConfig.mIsHaveADMS==ConstDef.FunSwitch.YES){
			//广告所用
			mADDataDownloadAndUpThread.stop();
		}
		super.onDestroy();		
	}
}
