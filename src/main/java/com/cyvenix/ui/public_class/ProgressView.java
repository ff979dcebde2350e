/*
 * Full-screen dimming overlay with a centered spinner that blocks touches while shown. The
 * constructor builds it hidden; showProgressView and closeProgressView swap the touch listener and
 * run AnimationFactory alpha animations, with the hide completing in the fade-out's end callback.
 */
package com.cyvenix.ui.public_class;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvenix.public_class.animation.AnimationFactory;
import com.cyvenix.public_class.animation.AnimationFactory.AnimationEndCallBack;

public class ProgressView extends LinearLayout
{	
	public ProgressView(Context aContext, int aBarWidth)
	{
		super(aContext);

		// Alpha 100 of 255 gives a partly see-through black backdrop.
		setBackgroundColor(Color.argb(100, 0, 0, 0));

		RelativeLayout vRelativeLayout = new RelativeLayout(aContext);
		// The strip spans the full width and is as tall as the spinner, centered within this
		// layout.
		LayoutParams vRelativeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, aBarWidth);		
		vRelativeLayoutParams.gravity = Gravity.CENTER;
		vRelativeLayout.setLayoutParams(vRelativeLayoutParams);
		addView(vRelativeLayout);

		ProgressBar vProgressBar = new ProgressBar(aContext);
		android.widget.RelativeLayout.LayoutParams vProgressBarParams = new android.widget.RelativeLayout.LayoutParams(aBarWidth, aBarWidth);		
		vProgressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		vProgressBar.setLayoutParams(vProgressBarParams);
		vRelativeLayout.addView(vProgressBar);

		setVisibility(View.INVISIBLE);
	}

	/**
	* 显示进度条
	*/
	public void showProgressView()
	{
		if(getVisibility() != View.VISIBLE)
		{
			// Returning true consumes every touch, so views under the overlay get none while it
			// shows.
			setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{				
					return true;
				}
			});

			setVisibility(View.VISIBLE);        	
			startAnimation(AnimationFactory.getAlphaAnimation(0.0f, 1.0f, this, null));
		}
	}

	/**
	* 关闭进度条
	*/
	public void closeProgressView()
	{
		if(getVisibility() != View.INVISIBLE)
		{        
			// Returning false lets touches through again as soon as fading starts, before the view
			// is hidden.
			setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{				
					return false;
				}
			});

			// Visibility stays VISIBLE during the fade-out and becomes INVISIBLE only when it
			// ends.
			AnimationEndCallBack vTmpCallBack = new AnimationEndCallBack()
			{
				@Override
				public void onAnimationEnd(View aView) 
				{
					setVisibility(View.INVISIBLE);
				}
			};

			startAnimation(AnimationFactory.getAlphaAnimation(1.0f, 0.0f, this, vTmpCallBack));
		}
	}	
}
