/*
 * Plays an animation on a transparent screen, then finishes with RESULT_OK. The back key is
 * consumed so the animation cannot be cut short.
 */
package com.fentetix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fentetix.R;

public class OrigamiSendMailAnimActivity extends OrigamiBaseActivity{
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.origami_anim_activity);
		setRootViewBackgroundColor(Color.TRANSPARENT);
		imageView = (ImageView) findViewById(R.id.image);
		startAnim();
	}
	
	//start animation
	private void startAnim(){
		startAnimation(imageView,false,new OrigamiAnimationListener() {
			
			@Override
			public void startAnimation() {
				
			}
			
			@Override
			public void endAnimation() {
				OrigamiSendMailAnimActivity.this.setResult(RESULT_OK);
				OrigamiSendMailAnimActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the back press; all other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
