/*
 * Shows the startup screen: one ImageView filled with the start drawable, inside a vertical
 * LinearLayout. Its height is the screen height minus the frame top.
 */
package com.cyvenix.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenix.public_class.TerminalData;
import com.cyvenix.ui.public_class.BaseView;

import alvolix.i3gsoft.com.R;

public class StartView extends BaseView
{
	private ImageView mImageView = null;
	
	private Context mContext = null;
	public StartView(Context aContext)
	{
		super(aContext);
		mContext = aContext;
		createContent();
	}
	@Override
	protected void createContent()
	{
		LinearLayout vLinearLayout = new LinearLayout(mContext);
		vLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		vLinearLayout.setLayoutParams(vLayoutParams);
		
		mImageView = new ImageView(mContext);
		
		LinearLayout.LayoutParams vLayoutParams_Image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mImageView.setLayoutParams(vLayoutParams_Image);
		mImageView.setBackgroundResource(R.drawable.start);
		
		vLinearLayout.addView(mImageView);
		
		addView(vLinearLayout);
		

        this.setControlLayoutParams(false);
	}
	
	/**
	 * Pass true after a configuration change to copy the current orientation flag. The image
	 * height is recomputed on every call, for example 1920 - 75 = 1845 px.
	 */
	public void setControlLayoutParams(boolean aIsConfigurationChanged)
	{
		if (aIsConfigurationChanged)
		{
			mIsVertial = TerminalData.mIsVertical;
		}
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,TerminalData.mHeight-TerminalData.mFrameTop));
	}
}
