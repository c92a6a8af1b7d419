/*
 * Gives origami screens a show or hide effect on an ImageView. A nineoldandroids ObjectAnimator
 * runs for 1000 ms, and its update listener copies each value into the view's alpha and scale. At
 * the same time, the view's background frame animation is started. isAnimOver blocks new runs once
 * set; subclasses can set it because it is protected. stopAnimation halts the frame animation and
 * hides the view. An optional listener is told when the animator starts and ends.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.fentetix.utility.VerifyTools;

public class OrigamiBaseActivity extends BaseTaskActivity {

	protected boolean isAnimOver = false;
	protected boolean isRequestOver = false;
	protected AnimationDrawable drawable;

	@SuppressLint("NewApi")
	public void startAnimation(final ImageView imageView, final boolean isCome, final OrigamiAnimationListener listener) {
		// Nothing in this class sets isAnimOver, so whether later calls do anything depends on
		// subclasses.
		if (!isAnimOver) {
			ObjectAnimator animator;
			// Coming in scales from 0.2 to 1; going out scales from 1 to 0.
			if (isCome) {
				animator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1);

			} else {
				animator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0f);
			}
			animator.setDuration(1000);

			animator.start();
			imageView.setVisibility(View.VISIBLE);
			tweenAnimation(imageView);

			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (listener != null) {
						listener.startAnimation();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.endAnimation();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame's value drives alpha and both scales when
					// VerifyTools.isNewVersion() is true. Otherwise only alpha is set, as an int
					// from 0 to 255, e.g. x = 0.5 gives (int) 127.5 = 127.
					float x = (Float) animation.getAnimatedValue();
					if (VerifyTools.isNewVersion()) {
						imageView.setAlpha(x);
						imageView.setScaleX(x);
						imageView.setScaleY(x);
					} else {
						int y = (int) (255 * x);
						imageView.setAlpha(y);
					}
				}
			});
		}
	}

	private void tweenAnimation(View imageView) {
		// The drawable is cached from the first view passed in and reused afterwards even if
		// another view is given; that background must be an AnimationDrawable or the cast throws
		// ClassCastException.
		if (drawable == null) {
			drawable = (AnimationDrawable) imageView.getBackground();
		} else {
			System.out.println("===================nonull");
		}
		drawable.start();
	}

	/**
	 * Stops the cached frame animation only if it is running, and hides the view only while it is
	 * visible, so repeated calls are harmless.
	 */
	public void stopAnimation(ImageView imageView) {
		if (drawable != null) {
			if (drawable.isRunning()) {
				drawable.stop();
			}
		}
		if (imageView.getVisibility() == View.VISIBLE) {
			imageView.clearAnimation();
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks for the start and end of the animator started by startAnimation.
	 */
	interface OrigamiAnimationListener {
		public void startAnimation();

		public void endAnimation();

	}

}
