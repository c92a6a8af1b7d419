/*
 * Detects the soft keyboard opening and closing by comparing the layout's new height with the
 * display height taken at construction. Each change is reported by sending SCROLL_MSG_BOTTOM, 50
 * ms later, to a Handler held in a static field that all instances share. The context must be an
 * Activity, since it is cast to read the display size.
 */
package com.fentetix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	
	/**
	 * A raw pixel difference; smaller shrinks are not treated as a keyboard.
	 */
	private static final int SOFTKEYPAD_MIN_HEIGHT = 150;
	
	public static final int SCROLL_MSG_BOTTOM = 115;
	
	private boolean softKeyboardOpen = false;
	
	private int height;
	
	private static Handler mUiHandler;

	private Handler mBoundHandler;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Activity messageListActivity=(Activity)context;
		height = messageListActivity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public ResizeLayout(Context context) {
		super(context);
		Activity messageListActivity=(Activity)context;
		height = messageListActivity.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Must be called after rotation. Otherwise the stored display height is stale and the
	 * open/closed test compares against the wrong value.
	 */
	public void onScreenOrientationChanged(Configuration newConfig,Activity messageListActivity){
		height = messageListActivity.getWindowManager().getDefaultDisplay().getHeight();
    }

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw,
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mUiHandler != null) {
			// The check runs later on the handler's thread, and mUiHandler is tested again there
			// because a detach may have cleared it in the meantime.
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					boolean needSendMsg = false;
					// With a display height of 1920 and a new height of 1200, the difference of
					// 720 exceeds 150, so the keyboard counts as open. A message goes out on every
					// such shrink, but only once when it closes.
					if (height - h > SOFTKEYPAD_MIN_HEIGHT) {
						softKeyboardOpen = true;
						needSendMsg = true;
					} else if (softKeyboardOpen){
						softKeyboardOpen = false;
						needSendMsg = true;
					} 
					
					if (needSendMsg && mUiHandler != null) {
						mUiHandler.sendEmptyMessageDelayed(SCROLL_MSG_BOTTOM, 50);
					}
				}
			});
		}
	}
	public void bindUiHandler(Handler uiHandler) {
		mUiHandler = uiHandler;
		mBoundHandler = uiHandler;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mUiHandler == null && mBoundHandler != null) {
			mUiHandler = mBoundHandler;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The shared handler is cleared only if it is still this instance's own, so detaching one
		// layout does not unbind another.
		if (mUiHandler == mBoundHandler) {
			mUiHandler = null;
		}
	}
}
