/*
 * Shows the photos handed over in the launching intent as a full-screen, swipeable pager that
 * opens on a given index. onCreate reads the data before building the views, because the adapter
 * and the "n/total" counter both read mAvatarDatas and mCurrentPosition. The page-change listener
 * keeps that index and the counter in step, and tapping any photo shows or hides the top and
 * bottom bars together. The image loader's memory cache is cleared on entry, on destroy and after
 * an out-of-memory load failure. The current page is saved for recreation under the same key the
 * intent uses for the start index.
 */
package com.fentetix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {

	/**
	 * Read with getSerializable and cast to an ArrayList of PhotoInfo, so the caller must put a
	 * Serializable list of that type.
	 */
	public static final String EXTRA_AVATAR_SET = "extra_avatar_set";
	/**
	 * Used both as the intent extra and as the saved-state key for the zero-based start page.
	 */
	public static final String EXTRA_DEFAULT_POSITION = "extra_default_position";

	private ViewPager mPager;

	private ArrayList<UserProfileBean.PhotoInfo> mAvatarDatas = new ArrayList<UserProfileBean.PhotoInfo>();
	/**
	 * Zero-based; the counter shows it plus one.
	 */
	private int mCurrentPosition = 0;

	private View mTopView;
	private View mBottomView;
	private TextView mTxtImageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of calls matters: findViews sets the adapter and start page from what findData
		// has just read.
		if (isAccountLogin()) {
			getImageLolder().clearMemoryCache();
			setContentView(R.layout.photo_view_activity);
			findData(savedInstanceState);
			findViews();
			setListeners();

			// For example, start index 2 with 5 photos shows "3/5".
			mTxtImageCount.setText((mCurrentPosition + 1) + "/" + mAvatarDatas.size());
		}
	}

	private void findViews() {
		mTopView = (View) findViewById(R.id.topView);
		mBottomView = (View) findViewById(R.id.bottomView);
		mTxtImageCount = (TextView) findViewById(R.id.txtImgCount);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		// Called after setAdapter so that the index is checked against the adapter's count.
		mPager.setCurrentItem(mCurrentPosition);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setListeners() {
	}

	@SuppressWarnings("unchecked")
	private void findData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		ArrayList<UserProfileBean.PhotoInfo> datas = (ArrayList<UserProfileBean.PhotoInfo>) bundle
				.getSerializable(EXTRA_AVATAR_SET);
		mAvatarDatas.clear();
		mAvatarDatas.addAll(datas);
		mCurrentPosition = bundle.getInt(EXTRA_DEFAULT_POSITION);
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(EXTRA_DEFAULT_POSITION);
		}

		if (mAvatarDatas == null || mAvatarDatas.size() == 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getImageLolder().clearMemoryCache();
	}

	public void closeActivity(View v) {
		// Closes with the downward exit animation; takes a View so a layout can use it as a click
		// handler, and the back key passes null.
		this.finish(ActivityAnim.EXIT_DOWN);
	}

	@Override
	public boolean onKeyDownFinish(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity(null);
			result = true;
		}
		else {
			result = super.onKeyDownFinish(keyCode, event);
		}

		return result;
	}

	/**
	 * The top bar's visibility is the only state kept: if it is shown both bars are hidden,
	 * otherwise both are shown. isShown is also false when an ancestor is hidden.
	 */
	private void refreshTopBottomBar() {
		if (mTopView.isShown()) {
			mTopView.setVisibility(View.GONE);
			mBottomView.setVisibility(View.GONE);
		}
		else {
			mTopView.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The value is read back in findData when the activity is recreated.
		outState.putInt(EXTRA_DEFAULT_POSITION, mPager.getCurrentItem());
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			mTxtImageCount.setText((mCurrentPosition + 1) + "/" + mAvatarDatas.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Inflates one page per photo on demand; destroyItem removes it from the pager, so no page is
	 * reused.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mAvatarDatas.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false and then added to the pager by hand before it is
			// returned.
			View imageLayout = inflater.inflate(R.layout.photo_view_item, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imgPhoto);
			imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
	                refreshTopBottomBar();
                }
            });
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// Loads the large avatar URL; the spinner is shown when loading starts and hidden on
			// either success or failure.
			getImageLolder().displayImage(
					UrlTool.transformUrl(mAvatarDatas.get(position).getPhoto(), FenteTix.avatarLargeType), imageView,
					getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_LARGE), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							switch (failReason.getType()) {
								// An out-of-memory failure also empties the memory cache to free
								// bitmaps; other failure types only hide the spinner.
								case OUT_OF_MEMORY:
									getImageLolder().clearMemoryCache();
									break;
							}

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated view itself, because instantiateItem returns it.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept; the current page is restored through onSaveInstanceState
			// instead.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

}
