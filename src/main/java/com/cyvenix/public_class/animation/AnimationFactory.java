/*
 * Builds ready-made view animations and a timer-driven scroll helper.
 * getTranslateAnimationForFrameLayout slides a view and, when the slide ends, moves the view to
 * the new place by adding the offset to its FrameLayout margins. The alpha and slide presets only
 * set a duration and an interpolator, and the caller starts them. TransFormForScrollView schedules
 * an AnimTimerTask on a java.util.Timer. Each timer tick posts one AsyncTask, and its
 * onPostExecute scrolls the view by one pixel and moves the remaining distance one step toward
 * zero. When the distance reaches zero, a tick cancels the timer.
 */
package com.cyvenix.public_class.animation;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationFactory {
	/**
	 * Slides the view by (x, y) pixels over 500 ms. The view's layout params must be
	 * FrameLayout.LayoutParams, or the cast in onAnimationEnd throws. The callback may be null.
	 */
	public static TranslateAnimation getTranslateAnimationForFrameLayout(
			int x, int y, final View view, final AnimationEndCallBack callBack) {

		TranslateAnimation animation = new TranslateAnimation(0, x, 0, y);

		animation.setDuration(500);// 动画持续时间
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Commits the translation so the view stays where the slide left it: with
				// leftMargin 10 and x = 40, the margin becomes 50.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				params.leftMargin += x;
				params.topMargin += y;
				view.setLayoutParams(params);

				// Detaches the finished animation before the callback runs, so the caller sees
				// only the new margins.
				view.clearAnimation();
				if(callBack != null){
					callBack.onAnimationEnd(view);
				}
			}
		});

		return animation;
	}
	
	/**
	 * Fades over 350 ms and keeps the final alpha after it ends because of setFillAfter(true).
	 * aView is only passed back to the callback; the caller must start the animation on the
	 * intended view.
	 */
	public static AlphaAnimation getAlphaAnimation(float startAlpha, float endAlpha,
			final View aView, final AnimationEndCallBack callBack) {
		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(350); // 设置动画显示时间
		anim.setStartTime(0);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {       
            	if(callBack != null){
            		callBack.onAnimationEnd(aView);
            	}
            }
        });
		return anim;
	}
	
	/**
	 * Scrolls a ScrollView or HorizontalScrollView one pixel per tick over about animateTime ms.
	 * When both scrollX and scrollY are 0, nothing happens. A non-zero scrollX takes priority, so
	 * scrollY is ignored. If the view type does not match the chosen axis, the method returns
	 * without scrolling.
	 */
	public static void TransFormForScrollView(View scrollView,long animateTime,int scrollX,int scrollY){
		if (scrollX == 0 && scrollY == 0) {

		} else {
			// AnimTimerTask is a non-static inner class, so it needs an enclosing AnimationFactory
			// instance to be created.
			AnimationFactory animationFactory = new AnimationFactory();
			Timer timer = new Timer();
			AnimTimerTask task = null;
			int distance = 0;
			if (scrollX != 0) {// 在X轴滚动
				if (scrollView instanceof HorizontalScrollView) {
					task = animationFactory.new AnimTimerTask(timer, false,scrollView, scrollX);
					distance = scrollX;
				} else {
					return;
				}
			} else {
				if (scrollView instanceof ScrollView) {
					task = animationFactory.new AnimTimerTask(timer, true,scrollView, scrollY);
					distance = scrollY;
				} else {
					return;
				}
			}
			// The tick period is animateTime divided by the pixel count, with a floor of 1 ms.
			// Example: 300 ms for -150 px gives a 2 ms period and 150 one-pixel steps. Example:
			// 100 ms for 400 px gives 0, raised to 1, so the scroll takes about 400 ms.
			timer.scheduleAtFixedRate(task,0, Math.max(1L, animateTime/Math.abs(distance)));
		}
	}
	
	/**
	 * Fades from start to end alpha over 200 ms, with the change speeding up toward the end.
	 */
	public static Animation alphaAnimation(float start,float end){
	    Animation a = new AlphaAnimation(start, end);  
	    a.setDuration(200);  
	    a.setInterpolator(new AccelerateInterpolator());  
	    return a;  
	}  
	
	/**
	 * A zero-distance translation: the view stays put for 200 ms. It can fill a slot that expects
	 * an Animation when no visible motion is wanted.
	 */
	public static Animation emptyAnimation(){
	    Animation a  =  new TranslateAnimation(  
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f );  
	    a.setDuration(200);  
	    a.setInterpolator( new AccelerateInterpolator());  
	    return a;  
	}   
	
	/**
	 * Moves the view from its place down by one full parent height.
	 */
	public static Animation outToBottomAnimation(){
	    Animation outtoBottom = new TranslateAnimation(  
	    		Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f,  
	    		Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  1.0f);  
	    outtoBottom.setDuration(200);  
	    outtoBottom.setInterpolator( new AccelerateInterpolator());  
	    return outtoBottom;  
	}  
	  
	/**
	 * Starts the view one parent height below and brings it up to its place.
	 */
	public static Animation inFromBottomAnimation(){  
	    Animation  inFromBottom = new TranslateAnimation(  
	    		Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f,  
	    		Animation.RELATIVE_TO_PARENT,  1.0f,  Animation.RELATIVE_TO_PARENT,  0.0f);   
	    inFromBottom.setDuration(200);  
	    inFromBottom.setInterpolator( new AccelerateInterpolator());  
	    return inFromBottom;  
	}  
	  
	/**
	 * Starts the view one parent width to the right and slides it in to its place.
	 */
	public static Animation inFromRightAnimation() {  
	    Animation  inFromRight = new TranslateAnimation(  
	                   Animation.RELATIVE_TO_PARENT,  1.0f,  Animation.RELATIVE_TO_PARENT,  0.0f,  
	                   Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f );  
	    inFromRight.setDuration(200);  
	    inFromRight.setInterpolator( new AccelerateInterpolator());  
	    return inFromRight;  
	}  
	  
	/**
	 * Slides the view out to the right by one parent width.
	 */
	public static Animation outToRightAnimation() {  
	    Animation  outtoRight = new TranslateAnimation(  
	            Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  1.0f,  
	            Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f);  
	    outtoRight.setDuration(200);  
	    outtoRight.setInterpolator( new AccelerateInterpolator());  
	    return outtoRight;  
	}  
	  
	/**
	 * Slides the view out to the left by one parent width; the -1.0 means the opposite direction.
	 */
	public static Animation outToLeftAnimation(){  
	    Animation  outtoLeft = new TranslateAnimation(  
	                Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  -1.0f,  
	                Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f);  
	    outtoLeft.setDuration(200);  
	    outtoLeft.setInterpolator(new AccelerateInterpolator());  
	    return outtoLeft;  
	}  
	  
	/**
	 * Starts the view one parent width to the left and slides it in.
	 */
	public static Animation inFromLeftAnimation() {  
	    Animation  inFromLeft = new TranslateAnimation(  
	                Animation.RELATIVE_TO_PARENT,  -1.0f,  Animation.RELATIVE_TO_PARENT,  0.0f,  
	                Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f );  
	    inFromLeft.setDuration(200);  
	    inFromLeft.setInterpolator(new AccelerateInterpolator());  
	    return inFromLeft;  
	}  
	
	/**
	 * Same 200 ms accelerating fade as alphaAnimation, but it also sets the start time to 0.
	 */
	public static Animation fadeAnimation(float start, float end) {
        final AlphaAnimation fadeOut = new AlphaAnimation(start, end);
        fadeOut.setDuration(200);
        fadeOut.setStartTime(0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        
        return fadeOut;
    }
	
	/**
	 * Receives the view that the animation-end listeners pass back.
	 */
	public interface AnimationEndCallBack{
		public void onAnimationEnd(View aView);
	}
	
	// 每次触发滚动一个像素，直到剩余距离为0后取消定时器
	class AnimTimerTask extends TimerTask{
    	/**
    	 * Chooses the axis: true scrolls a ScrollView on y, false scrolls a HorizontalScrollView
    	 * on x.
    	 */
    	private boolean isVertical = false;
    	private View view;
    	/**
    	 * The remaining signed pixel count. Only onPostExecute changes it, and that runs on the
    	 * main thread, so the updates happen one after another.
    	 */
    	private int distance = 0;
    	/**
    	 * The timer that schedules this task; the task cancels it when the scroll is done.
    	 */
    	private Timer timer;
    	private boolean isPositiveOrientation = false;
    	/**
    	 * The sign of distance sets the direction. A distance of 0 counts as negative, so the
    	 * first tick falls into the cancel branch.
    	 */
    	AnimTimerTask(Timer timer,boolean isVertical, View view, int distance) {
			this.isVertical = isVertical;
			this.view = view;
			this.distance = distance;
			this.timer = timer;
			if(distance > 0){
				isPositiveOrientation = true;
			}else{
				isPositiveOrientation = false;
			}
		}
		/**
		 * Runs on the timer's background thread. It starts a fresh AsyncTask for each tick so that
		 * scrollBy runs in onPostExecute on the main thread.
		 */
		@Override
		public void run() {
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected void onPostExecute(Integer result) {
					// Each step moves the distance one pixel toward zero. Once it reaches 0,
					// neither branch matches and the next tick cancels the timer. Example: a
					// distance of 3 gives three scrolls, then a cancel.
					if(isPositiveOrientation && distance > 0){
						if (isVertical && view instanceof ScrollView) {
							ScrollView scrollView = ((ScrollView) view);
							scrollView.scrollBy(0, 1);
							Log.v("scrollview", "scrollView:y+1");
						} else if (!isVertical && view instanceof HorizontalScrollView) {
							HorizontalScrollView scrollView = ((HorizontalScrollView) view);
							scrollView.scrollBy(1, 0);
							Log.v("scrollview", "scrollView:x+1");
						}
						distance--;
					}else if(!isPositiveOrientation && distance < 0){
						if (isVertical && view instanceof ScrollView) {
							ScrollView scrollView = ((ScrollView) view);
							scrollView.scrollBy(0, -1);
						} else if (!isVertical && view instanceof HorizontalScrollView) {
							HorizontalScrollView scrollView = ((HorizontalScrollView) view);
							scrollView.scrollBy(-1, 0);
						}
						distance++;
					}else{
						Log.v("scrollview", "timer.cancel");
						// Stops further scheduling of this task. Ticks already posted land here
						// again and cancel once more.
						timer.cancel();
					}
				}

				@Override
				protected Integer doInBackground(Void... arg0) {
					
					// No background work is needed; the returned value is not used.
					return 1;
				}
			};
			task.execute();
		}
    }
}
