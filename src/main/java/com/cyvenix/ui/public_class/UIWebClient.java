/*
 * WebView client that takes over all link navigation: every requested URL is stored for getRealURL
 * and none is loaded by the WebView itself. Links starting with either share prefix open the
 * container's ShareView with that URL, and each finished page gets a JavaScript call.
 */
package com.cyvenix.ui.public_class;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenix.public_class.ConstDef;
import com.cyvenix.public_class.animation.AnimationContainer;
import com.cyvenix.public_class.animation.AnimationContainer.AnimationType;
import com.cyvenix.ui.ShareView;

public class UIWebClient extends WebViewClient 
{
	private String mRealURL = "";
	private AnimationContainer mAnimationContainer = null;
	
	public UIWebClient(AnimationContainer aAnimationContainer)
	{		
		mAnimationContainer = aAnimationContainer;
	}	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView aWebView, String aURL) 
	{
		// Stored before the prefix check, so non-share links are recorded too; empty until the
		// first request.
		mRealURL = aURL;
				
		// Both sides are lower-cased, so the prefix match ignores case.
		if(aURL.toLowerCase().startsWith(ConstDef.ShareStr_0001.toLowerCase()) ||
		   aURL.toLowerCase().startsWith(ConstDef.ShareStr_0002.toLowerCase()))
		{
			ShareView vShareView = (ShareView) mAnimationContainer.getBaseView("ShareView");
			
			if(vShareView != null)
			{
				mAnimationContainer.showBaseView(AnimationType.EMPTY, AnimationType.EMPTY, "ShareView");
				vShareView.setShareWebView(aURL);
			}						
		}
		// Always true, so the WebView never follows a link itself.
		return true;
	}	

    @Override  
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {        
    	
    }
    
	@Override
	public void onPageFinished(WebView aWebView, String aURL) 
	{
		aWebView.loadUrl( "javascript:window.lj.setLocationHash({btnArticleBack:\"btnArticleBack\",btnArtStatus:-1,accessType:\"native\"});");		
		super.onPageFinished(aWebView, aURL);
	}		
		
	public String getRealURL()
	{
		return mRealURL;
	}
}
