/*
 * Forwards exit() to the one registered ExitListener, doing nothing when none is set.
 */
package com.cyvenix.ui.public_class;

public class JSInterface 
{
	public interface ExitListener 
	{
		public void exitMain();
	};

	private ExitListener mExitListener;

	public void SetExitListener(ExitListener aExitListener) 
	{
		mExitListener = aExitListener;
	}

	public void exit() 
	{
		if (mExitListener != null) 
		{
			mExitListener.exitMain();
		}
	}	
}
