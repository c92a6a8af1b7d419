/*
 * Image view that always measures to the full screen width and picks its height to keep the aspect
 * ratio of the last bitmap set, with FIT_XY stretching the image to fill. setImageBitmap records
 * the bitmap's size, and onMeasure scales that size to the screen width.
 */
package com.fentetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentetix.utility.Print;

public class FixWidthImageView extends ImageView {

    private static final String TAG = "FixWidthImageView";

    /**
     * Default ratio used until setImageBitmap is called; setImageResource and setImageDrawable do
     * not change it.
     */
    private float mOutWidth = 480F;
    private float mOutHeight = 457F;
    private static final boolean DEBUG = false;

    private int mDisplayXPixcel;
    private Context mContext;

    public FixWidthImageView(Context context) {
        super(context);
        init(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mContext = ctx;
        mDisplayXPixcel = ctx.getResources().getDisplayMetrics().widthPixels;
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 记录图片尺寸，用于按屏幕宽度计算高度
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        mOutWidth = bm.getWidth();
        mOutHeight = bm.getHeight();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    @Deprecated
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is the screen width times the stored height over the stored width. A
        // 1080-pixel screen and an 800 by 600 bitmap give 810, and the defaults give 1028. A very
        // wide bitmap can round down to 0, which is logged.
        int height = (int) (mDisplayXPixcel * mOutHeight / mOutWidth);
        if (height == 0) {
            Print.w(TAG, "execute imageview height=0");
        }
        // Replaces whatever super.onMeasure chose, so the parent's measure specs do not affect the
        // size.
        setMeasuredDimension(mDisplayXPixcel, height);
    }

}
