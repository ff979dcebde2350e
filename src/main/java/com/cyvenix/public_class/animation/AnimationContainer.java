/*
 * Keeps an ordered list of BaseView pages alongside the ViewFlipper that displays them, and
 * switches pages by class name with chosen or per-view animations. addBaseView appends to both the
 * list and the flipper, so a list index is also the flipper child index. mCurrShowIndex tracks the
 * shown page and drives pausing the old page and starting the new one.
 */
package com.cyvenix.public_class.animation;

import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.cyvenix.public_class.Function;
import com.cyvenix.ui.public_class.BaseView;

import java.util.ArrayList;

public class AnimationContainer {
	public enum AnimationType {
		LEFT_IN, LEFT_OUT, RIGHT_IN, RIGHT_OUT, BOTTOM_IN, BOTTOM_OUT, FADE_IN, FADE_OUT, EMPTY;
		public static AnimationType valueOf(int aOrdinal) {
			if ((aOrdinal < 0) || (aOrdinal >= values().length)) {
				throw new IndexOutOfBoundsException("Invalid AnimationType Ordinal");
			}
			return values()[aOrdinal];
		}
	};
	
	/**
	 * -1 means no page has been shown through this container yet.
	 */
	private int mCurrShowIndex = -1;
	private ArrayList<BaseView> mBaseViews = new ArrayList<BaseView>();
	private ViewFlipper mViewFlipper = null;
	public AnimationContainer(ViewFlipper aViewFlipper) {
		mViewFlipper = aViewFlipper;
	}

	/**
	 * Both collections grow together; adding a view to the flipper any other way breaks the index
	 * match.
	 */
	public void addBaseView(BaseView aBaseView) {
		mBaseViews.add(aBaseView);
		mViewFlipper.addView(aBaseView);
	}

	/**
	 * Matches the simple class name without regard to case; for example, a.b.HomeView matches
	 * "homeview". With duplicate classes, the first added wins.
	 */
	public BaseView getBaseView(String aClassName) {
		for (BaseView vBaseView : mBaseViews) {
			String vViewName = vBaseView.getClass().getName();
			int vTmpInt = vViewName.lastIndexOf(".");
			if (vTmpInt >= 0) {
				vViewName = vViewName.substring(vTmpInt+1);
			}
			if (vViewName.toLowerCase().equals(aClassName.toLowerCase())) {
				return vBaseView;
			}
		}
		return null;
	}
	
	/**
	 * Same match as getBaseView but returns the position, or -1 if the name is not found.
	 */
	private int getBaseViewIndex(String aClassName) {
		int vIndex = -1;
		String vViewName;
		int vTmpInt;
		for (BaseView vBaseView : mBaseViews) {
			++vIndex;
			vViewName = vBaseView.getClass().getName();
			vTmpInt = vViewName.lastIndexOf(".");
			if (vTmpInt >= 0) {
				vViewName = vViewName.substring(vTmpInt+1);
			}
			if (vViewName.toLowerCase().equals(aClassName.toLowerCase())) {
				return vIndex;
			}
		}
		return -1;		
	}
	
	public void showBaseView(AnimationType aInAnimType, AnimationType aOutAnimType, String aClassName) {
		if (Function.isEmpty(aClassName)) {
			return;
		}
		BaseView vBaseView = getBaseView(aClassName);
		int vIndex = getBaseViewIndex(aClassName);
		// Requesting the page already shown does nothing, so it is not paused and restarted.
		if (vIndex == mCurrShowIndex) {
			return;
		}
		BaseView vCurrBaseView = getCurrShowBaseView();
		// The current page is paused only when the target exists; an unknown name leaves it
		// running.
		if ((vCurrBaseView != null) && (vIndex >= 0)) {
			vCurrBaseView.pauseRun();
		}
		if (vIndex < 0) {
			return;
		}
		mCurrShowIndex = vIndex;
		// A null animation type falls back to the type stored on the target view.
		if (aInAnimType == null) {
			mViewFlipper.setInAnimation(getAnimation(vBaseView.getInAnimtype()));
		} else {
			mViewFlipper.setInAnimation(getAnimation(aInAnimType));
		}
		if (aOutAnimType == null) {
			mViewFlipper.setOutAnimation(getAnimation(vBaseView.getOutAnimtype()));
		} else {
			mViewFlipper.setOutAnimation(getAnimation(aOutAnimType));
		}
		mViewFlipper.setDisplayedChild(vIndex);
		vBaseView.startRun();
	}
	
	/**
	 * Only resyncs the index from the flipper; neither page is paused or started here.
	 */
	public void showNextView() {
		mViewFlipper.showNext();
		mCurrShowIndex = mViewFlipper.getDisplayedChild();		
	}
	
	public void showPrevious() {
		mViewFlipper.showPrevious();
		mCurrShowIndex = mViewFlipper.getDisplayedChild();		
	}
	
	/**
	 * Returns null for -1 or any stale index outside the list.
	 */
	public BaseView getCurrShowBaseView() {
		if ((mCurrShowIndex >= 0) && (mCurrShowIndex < mBaseViews.size())) {
			return mBaseViews.get(mCurrShowIndex);
		} else {
			return null;
		}
	}

	/**
	 * Maps each type to a new Animation from AnimationFactory; FADE_IN and FADE_OUT differ only in
	 * alpha direction.
	 */
	private Animation getAnimation(final AnimationType aAnimationType) {
		Animation vReturnAni = null;
		switch (aAnimationType) {
			case LEFT_IN:
				vReturnAni = AnimationFactory.inFromLeftAnimation();
				break;
			case LEFT_OUT:
				vReturnAni = AnimationFactory.outToLeftAnimation();
				break;
			case RIGHT_IN:
				vReturnAni = AnimationFactory.inFromRightAnimation();
				break;
			case RIGHT_OUT:
				vReturnAni = AnimationFactory.outToRightAnimation();
				break;
			case BOTTOM_IN:
				vReturnAni = AnimationFactory.inFromBottomAnimation();
				break;
			case BOTTOM_OUT:
				vReturnAni = AnimationFactory.outToBottomAnimation();
				break;
			case FADE_IN:
				vReturnAni = AnimationFactory.fadeAnimation(0.0f, 1.0f);
				break;
			case FADE_OUT:
				vReturnAni = AnimationFactory.fadeAnimation(1.0f, 0.0f);
				break;
			case EMPTY:
				vReturnAni = AnimationFactory.emptyAnimation();
				break;				
		}
		return vReturnAni;
	}
}
