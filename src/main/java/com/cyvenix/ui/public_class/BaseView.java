package com.cyvenix.ui.public_class;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyvenix.public_class.TerminalData;
import com.cyvenix.public_class.animation.AnimationContainer.AnimationType;

/**
 * Base for screens held in the animation container; orientation is taken from TerminalData when
 * the view is built, and again when a configuration change reaches setControlLayoutParams(true).
 */
public abstract class BaseView extends LinearLayout
{
	protected boolean mIsVertial = TerminalData.mIsVertical;			
	/**
	 * Both animation types start as EMPTY until a caller sets them.
	 */
	protected AnimationType mInAnimType = AnimationType.EMPTY;
	protected AnimationType mOutAnimType = AnimationType.EMPTY;

	public BaseView(Context aContext)
	{
		super(aContext);
	}
	
	/**
	* 获取视图方向
	* @returns 视图方向
	*/
	public boolean getIsVertial()
	{
		return mIsVertial;
	}		
	
	/**
	* 创建子控件
	*/
	protected abstract void createContent();
	
	/**
	* 设置控件位置
	*/	
	public abstract void setControlLayoutParams(final boolean aIsConfigurationChanged);

	/**
	* 设置进入动画类型
	* @param aInAnimType
	*/
	public void setInAnimtype(AnimationType aInAnimType)
	{
		mInAnimType = aInAnimType;
	}
	
	/**
	* 获取进入动画类型
	*/	
	public AnimationType getInAnimtype()
	{
		return mInAnimType;
	}
	
	/**
	* 设置离开动画类型
	* @param aOutAnimType
	*/	
	public void setOutAnimtype(AnimationType aOutAnimType)
	{
		mOutAnimType = aOutAnimType;
	}	
	
	/**
	* 获取离开动画类型
	*/	
	public AnimationType getOutAnimtype()
	{
		return mOutAnimType;
	}		
	
	/**
	* 返回事件
	*/	
	public void back()
	{
		
	}	
	
	/**
	* 开始运行
	*/	
	public void startRun()
	{
		
	}
	
	/**
	* 暂停运行
	*/   
	public void pauseRun()
	{
		
	}	
}
