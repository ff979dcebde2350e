/*
 * Shared gate that allows at most one animation start in each 300 ms window, with the lock
 * released by a delayed Handler callback.
 */
package com.cyvenix.public_class.animation;

import android.os.Handler;

import com.cyvenix.public_class.Singleton;

/** 
 * @ClassName: AnimationControl
 * @className 动画控制类
 * 
 */
public class AnimationControl extends Singleton {
	public static final int AnimationDelayTime = 200;
	private static AnimationControl mInstance = null;
	private boolean mIsAnimationing = false;
	private Handler mHandler = null;
	public AnimationControl() 
	{
		super();
		// The no-argument Handler binds to the constructing thread's Looper, so the first Instance
		// call needs a Looper thread.
		mHandler = new Handler();
	}
	public static synchronized AnimationControl Instance() {
		if (mInstance == null) {
			mInstance = (AnimationControl) Singleton.Instance("com.cyvenix.public_class.animation.AnimationControl");
		}
		return mInstance;
	}

	/**
	 * The first call returns true and locks; calls within the next 300 ms return false.
	 */
	public synchronized boolean isCanRunNewAnimation() {
		if (mIsAnimationing) {
			return false;
		}
		mIsAnimationing = true;
		mHandler.postDelayed(new Runnable(){
			public void run() {
				mIsAnimationing = false;			
			}
		}, 300);
		return true;
	}
}
