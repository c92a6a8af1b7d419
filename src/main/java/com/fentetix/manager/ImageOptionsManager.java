/*
 * Builds Universal Image Loader display options for each image style. Every style caches in memory
 * and on disc. Most styles then set one placeholder drawable and a rounded displayer whose radius
 * is either the avatar_radius dimension or a radius large enough to make the image a circle.
 */
package com.fentetix.manager;

import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 各种图片的显示选项（默认图、圆角）
 */
public class ImageOptionsManager {

	public enum ImageOptionsStyle {
		AVATAR_LARGE, AVATAR_RECOMMEND, AVATAR_RECOMMEND_MAIL_NEW_SAY_HI, AVATAR_RECOMMEND_NEW_SAY_HI,
		CIRCLE_AVATAR_FEMALE, CIRCLE_AVATAR_MALE, COMMON_IMAGE, ROUND_AVATAR_FEMALE, ROUND_AVATAR_MALE
	}

	/** 圆角大于图片一半时显示为圆形 */
	private static final int CIRCLE_RADIUS = 1000;

	private static ImageOptionsManager mInstance;

	public static synchronized ImageOptionsManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageOptionsManager();
		}
		return mInstance;
	}

	public DisplayImageOptions getAvatarOptions(ImageOptionsStyle style) {
		// Read and built again on every call; this class does not cache any options object.
		int radius = FenteTix.appContext.getResources().getDimensionPixelSize(R.dimen.avatar_radius);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc();
		switch (style) {
		case ROUND_AVATAR_MALE:
			setDefaultImage(builder, R.drawable.avatar_boy).displayer(new RoundedBitmapDisplayer(radius));
			break;
		case ROUND_AVATAR_FEMALE:
			setDefaultImage(builder, R.drawable.avatar_girl).displayer(new RoundedBitmapDisplayer(radius));
			break;
		case CIRCLE_AVATAR_MALE:
			setDefaultImage(builder, R.drawable.cicle_male).displayer(new RoundedBitmapDisplayer(CIRCLE_RADIUS));
			break;
		case CIRCLE_AVATAR_FEMALE:
			setDefaultImage(builder, R.drawable.cicle_female).displayer(new RoundedBitmapDisplayer(CIRCLE_RADIUS));
			break;
		case AVATAR_RECOMMEND:
			setDefaultImage(builder, R.drawable.default_avatar_list).displayer(new RoundedBitmapDisplayer(radius));
			break;
		case AVATAR_RECOMMEND_NEW_SAY_HI:
		// Both say-hi styles share one placeholder and the normal radius.
		case AVATAR_RECOMMEND_MAIL_NEW_SAY_HI:
			setDefaultImage(builder, R.drawable.ic_say_hi_avatar).displayer(new RoundedBitmapDisplayer(radius));
			break;
		case AVATAR_LARGE:
			// 大图按控件尺寸解码，没有默认图
			builder.imageScaleType(ImageScaleType.EXACTLY);
			break;
		// COMMON_IMAGE ends here and gets only the cache settings, with no placeholder or
		// rounding.
		default:
			break;
		}
		return builder.build();
	}

	private DisplayImageOptions.Builder setDefaultImage(DisplayImageOptions.Builder builder, int resId) {
		// One drawable is used for all three cases: while loading, for an empty URI, and when
		// loading fails.
		return builder.showStubImage(resId).showImageForEmptyUri(resId).showImageOnFail(resId);
	}
}
