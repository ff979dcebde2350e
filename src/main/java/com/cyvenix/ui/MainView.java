/*
 * Shows the app's main screen: one full-size WebView that loads a fixed start page. The WebView
 * has app cache, DOM storage, database storage, JavaScript and geolocation turned on. The view
 * registers itself as "JSInterface", so page scripts can call exitMain. back() hands back
 * navigation to the page's own goBack script. When a page asks for location, the user is asked in
 * a dialog.
 */
package com.cyvenix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyvenix.config.MainConfig;
import com.cyvenix.public_class.TerminalData;
import com.cyvenix.public_class.animation.AnimationContainer;
import com.cyvenix.ui.public_class.AndroidActivity;
import com.cyvenix.ui.public_class.BaseView;
import com.cyvenix.ui.public_class.UIWebClient;

public class MainView extends BaseView 
{
	private WebView mWebView = null;
	private UIWebClient mWebClient = null;
	
	private Context mContext = null;
	
	private AnimationContainer mAnimationContainer = null;
	
	/**
	 * The context and container are stored before createContent, because createContent reads both.
	 * exitMain casts the context to AndroidActivity, so an AndroidActivity must be passed.
	 */
	public MainView(Context aContext, AnimationContainer aAnimationContainer)
	{
		super(aContext);
		mContext = aContext;
		mAnimationContainer = aAnimationContainer;
		createContent();
	}
	@Override
	protected void createContent()
	{
		LinearLayout vLinearLayout = new LinearLayout(mContext);
		vLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		vLinearLayout.setLayoutParams(vLayoutParams);
		
		mWebView = new WebView(mContext);
		
		LinearLayout.LayoutParams vLayoutParams_Web = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(vLayoutParams_Web);
		mWebView.setBackgroundColor(Color.WHITE);
		
		vLinearLayout.addView(mWebView);
		addView(vLinearLayout);
		mWebView.getSettings().setAppCacheEnabled(true);                
		// The app cache goes into an app-private directory named "cache".
		mWebView.getSettings().setAppCachePath(mContext.getDir("cache", Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// The cap is 1024*1024*128 = 134,217,728 bytes.
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*128);//设置缓冲大小，128M
        // The container is handed to UIWebClient so that page loads can drive view switching.
        mWebClient = new UIWebClient(mAnimationContainer);
        mWebView.setWebViewClient(mWebClient );  
        // Page scripts reach this object as window.JSInterface. On newer Android versions, only
        // methods marked @JavascriptInterface, such as exitMain, are exposed.
        mWebView.addJavascriptInterface(this, "JSInterface");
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
        mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onExceededDatabaseQuota(String aUrl,
                                String aDatabaseIdentifier, long aCurrentQuota, long aEstimatedSize,
                                long aTotalUsedQuota, WebStorage.QuotaUpdater aQuotaUpdater) {
                        // Grants each quota request the size the page estimates, so the page's
                        // database can keep growing.
                        aQuotaUpdater.updateQuota(aEstimatedSize);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(final String aOrigin,
                                final GeolocationPermissions.Callback aCallback) {
                        // 由用户决定是否把位置交给该页面
                        DialogInterface.OnClickListener vListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface aDialog, int aWhich) {
                                        // Only the positive button grants access. Passing false
                                        // for retain means the choice is not remembered, so each
                                        // later request asks again.
                                        aCallback.invoke(aOrigin, aWhich == DialogInterface.BUTTON_POSITIVE, false);
                                }
                        };
                        // The dialog cannot be cancelled, which forces a button press and so
                        // guarantees the callback is invoked.
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage(aOrigin + " 请求获取您的位置")
                                        .setPositiveButton("允许", vListener).setNegativeButton("拒绝", vListener)
                                        .setCancelable(false).create().show();
                        super.onGeolocationPermissionsShowPrompt(aOrigin, aCallback);
                }
        });   
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setHorizontalFadingEdgeEnabled(false);

        // Starts the page loaded as soon as the view is built.
        mWebView.loadUrl("http://app.example/mcms/client/phone3/index.html");	//加载的页面位置
        this.setControlLayoutParams(false);
	}
	
	/**
	 * When called with true after a configuration change, copies the current orientation from
	 * TerminalData into the inherited flag. With false, it changes nothing.
	 */
	public void setControlLayoutParams(boolean aIsConfigurationChanged)
	{
		if (aIsConfigurationChanged)
		{
			mIsVertial = TerminalData.mIsVertical;
		}
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	public void back()
	{
		// Runs the page's goBack function and passes 'androidPhone' as its argument; the loaded
		// page must define goBack.
		mWebView.loadUrl("javascript:goBack('androidPhone')");
	}
	
	/**
	 * Called from page script. Confirming dismisses the dialog and finishes the hosting activity;
	 * cancelling only dismisses it.
	 */
	@JavascriptInterface
	public void exitMain()
	{
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(mContext);
		vBuilder.setMessage("确定退出？");
		vBuilder.setTitle("提示");
		vBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface aDialog, int aWhich) {
                              aDialog.dismiss();
                              ((AndroidActivity)mContext).finish();
                         }
		  });
		 vBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface aDialog, int aWhich) {
                               aDialog.dismiss();
                         }
		 });
		 vBuilder.create().show();
	}
}
