/*
 * Shows shared web content: a top bar with a back button on the left and a centered logo, above a
 * WebView. The WebView is set up like the main screen's, with cache, storage, JavaScript and
 * geolocation, and CustWebClient keeps followed links inside it. setShareWebView loads the page to
 * show. back() blanks the page and switches the AnimationContainer to "MainView" with no visible
 * animation. The WebView height is the screen height minus the frame top and the bar height, and
 * setControlLayoutParams recomputes it.
 */
package com.cyvenix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvenix.config.MainConfig;
import com.cyvenix.public_class.TerminalData;
import com.cyvenix.public_class.animation.AnimationContainer;
import com.cyvenix.ui.public_class.BaseView;

import alvolix.i3gsoft.com.R;

public class ShareView extends BaseView
{

	private WebView mWebView = null;
	
	/**
	 * Holds the bar height in pixels. The constructor replaces the default with 50 scaled by
	 * screen density.
	 */
	private int mButtonHeight = 50;
	
	private Context mContext = null;
	
	private AnimationContainer mAnimationContainer = null;
	
	//分享
	public ShareView(Context aContext, AnimationContainer aAnimationContainer)
	{
		super(aContext);

		mContext = aContext;
		mAnimationContainer = aAnimationContainer;
		// Converts 50 dp to pixels: a density of 2.0 gives 100 px.
		mButtonHeight = (int)(50*TerminalData.mDensity);
		createContent();
	}

	@Override
	protected void createContent()
	{
		LinearLayout vLinearLayout = new LinearLayout(mContext);
		vLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		vLinearLayout.setLayoutParams(vLayoutParams);
		
		RelativeLayout vTopBarLayout = new RelativeLayout(mContext);
		vTopBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mButtonHeight));
		vTopBarLayout.setBackgroundResource(R.drawable.topbar_bg);
		Button vBackButton = new Button(mContext);

		// The back button is 60 dp wide with a 3 dp left margin, both scaled by density.
		LinearLayout.LayoutParams vBackButtonParams
		= new LinearLayout.LayoutParams((int)(60*TerminalData.mDensity), LinearLayout.LayoutParams.FILL_PARENT);
		vBackButtonParams.leftMargin = (int)(3*TerminalData.mDensity);
		vBackButtonParams.gravity = Gravity.CENTER_VERTICAL;
		vBackButton.setLayoutParams(vBackButtonParams);

		vTopBarLayout.addView(vBackButton);
		
		vBackButton.setBackgroundResource(R.drawable.toback);
		// The back button runs the same back() that the host can call.
		vBackButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				back();
			}
		});
		
		ImageView vLogoView = new ImageView(getContext());
		vLogoView.setImageResource(R.drawable.toplogo);
		RelativeLayout.LayoutParams vLogoLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vLogoLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 3-pixel top and bottom margins are raw pixels and are not scaled by density.
		vLogoLayoutParam.topMargin = 3;
		vLogoLayoutParam.bottomMargin = 3;
		vTopBarLayout.addView(vLogoView,vLogoLayoutParam);
		
		vLinearLayout.addView(vTopBarLayout);
		
		mWebView = new WebView(mContext);
		mWebView.setBackgroundColor(Color.WHITE);

		// Sizes the WebView to fill the space below the bar. Example: a 1920 height, a 75 frame
		// top and a 150 bar leave 1695 px.
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,TerminalData.mHeight-TerminalData.mFrameTop-mButtonHeight));
		
		mWebView.getSettings().setAppCacheEnabled(true);                
		mWebView.getSettings().setAppCachePath(mContext.getDir("cache", Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*128);//设置缓冲大小，128M
		 mWebView.requestFocus();
		 mWebView.setFocusable(true);
         //重要：设置可以支持localStorage                                  
         mWebView.getSettings().setDomStorageEnabled(true); 
         mWebView.getSettings().setDatabaseEnabled(true);
         //重要：这个设定对于使用javascript方式打开window至关重要
         mWebView.getSettings().setJavaScriptEnabled(true);
         mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //重要设置数据库路径
        mWebView.getSettings().setDatabasePath(mContext.getDir(MainConfig.ADMS_DBNAME,Context.MODE_PRIVATE ).getPath());
       //支持获取手机位置                 
       mWebView.getSettings().setGeolocationEnabled(true);
        // Keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new CustWebClient());
        
        mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onExceededDatabaseQuota(String aUrl,
                                String aDatabaseIdentifier, long aCurrentQuota, long aEstimatedSize,
                                long aTotalUsedQuota, WebStorage.QuotaUpdater aQuotaUpdater) {
                        // Grants the page the storage size it estimates.
                        aQuotaUpdater.updateQuota(aEstimatedSize);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(final String aOrigin,
                                final GeolocationPermissions.Callback aCallback) {
                        // 由用户决定是否把位置交给该页面
                        DialogInterface.OnClickListener vListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface aDialog, int aWhich) {
                                        // Only the "允许" button grants location, and the choice is
                                        // not remembered.
                                        aCallback.invoke(aOrigin, aWhich == DialogInterface.BUTTON_POSITIVE, false);
                                }
                        };
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage(aOrigin + " 请求获取您的位置")
                                        .setPositiveButton("允许", vListener).setNegativeButton("拒绝", vListener)
                                        .setCancelable(false).create().show();
                        super.onGeolocationPermissionsShowPrompt(aOrigin, aCallback);
                }
        });           
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setHorizontalFadingEdgeEnabled(false);
		vLinearLayout.addView(mWebView);
		addView(vLinearLayout);
		// Called with false at build time, this applies the height rule once.
		this.setControlLayoutParams(false);
	}
	
	/**
	 * Call with true after rotation so that both the orientation flag and the WebView height
	 * follow the new TerminalData values.
	 */
	public void setControlLayoutParams(boolean aIsConfigurationChanged)
	{
		if (aIsConfigurationChanged)
		{
			mIsVertial = TerminalData.mIsVertical;
		}
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,TerminalData.mHeight-TerminalData.mFrameTop-mButtonHeight));
	}
	
	/**
	 * The view loads nothing on its own, so the host must call this with the page to show.
	 */
	public void setShareWebView(String aWebUrl) {
		mWebView.loadUrl(aWebUrl);	//分享出去的页面位置
	}

	public void back()
	{
		// Replaces the current page with a single-space HTML document, so the old content is not
		// shown the next time this view appears.
		mWebView.loadData(" ", "text/html", "utf-8");
		// Switches only when the container holds a view under "MainView"; otherwise this screen
		// stays, showing the blank page.
		if (mAnimationContainer.getBaseView("MainView") != null)
		{
			mAnimationContainer.showBaseView(AnimationContainer.AnimationType.EMPTY, AnimationContainer.AnimationType.EMPTY, "MainView");
		}
	}
	
	class CustWebClient extends WebViewClient {
		 /**
		  * Loads each followed link in this same WebView and returns true to mark the navigation
		  * as handled.
		  */
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 view.loadUrl(url);
	            return true;
	         }
	}

}
