/*
 * Draws a horizontal progress bar with a count label such as " 42人" drawn right after the end of
 * the filled part. The bar's length is progress / progressMax of the width left once the label's
 * text width is taken away, so the label still fits at full progress. Colors, text size, maximum
 * and label visibility come from styled attributes read by index, with defaults. Only setProgress
 * triggers a redraw; the other setters take effect on the next draw.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentetix.R;

/**
 * 自定义长方形的RoundProgessBar
 */
public class RectangleProgressBar extends View {

	float width;
	float height;
	float textWidth;
	float rectangleWidth;
	float fontBottom;

	private Paint paint = new Paint();
	
	/**
	 * 长方形颜色(画边框的颜色)
	 */
	private int rectangleColor;
	/**
	 * 长方形颜色(画进度)
	 */
	private int rectangleProgressColor;

	/**
	 * 进度文字的颜色
	 */
	private int numberTextColor;

	/**
	 * 进度文字的字体大小
	 */
	private float numberTextSize;

	private int progressInt;
	
	/**
	 * 最大进度
	 */
	private int progressMax;
	
	/**
	 * 当前进度
	 */
	private float progress;

	
	/**
	 * 是否显示中间的进度
	 */
	private boolean numberTextIsDisplayable;

	public RectangleProgressBar(Context context) {
		this(context, null);
	}

	public RectangleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectangleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		/**
		 * 获取自定义的属性
		 */
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RectangleProgressBar);
		//获取自定义属性和默认值
		rectangleColor = mTypedArray.getColor(0, 0xFFFF0000);
		rectangleProgressColor = mTypedArray.getColor(1, Color.GREEN);
		numberTextColor = mTypedArray.getColor(2, 0xFF000000);
		// getDimension returns pixels, so the default text size is 15 px.
		numberTextSize = mTypedArray.getDimension(3, 15);
		progressMax = mTypedArray.getInteger(4, 100);
		numberTextIsDisplayable = mTypedArray.getBoolean(5, true);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		paint.setTextSize(numberTextSize);
		String textStr = progressInt + "人";
		// The leading space separates the label from the end of the bar and is included in the
		// measured text width.
		textStr = " " + textStr;
		textWidth = paint.measureText(textStr); // 测量字体宽度
		rectangleWidth = width - textWidth;
		paint.setAntiAlias(true); // 消除锯齿
		paint.setColor(rectangleProgressColor); // 自定义画笔颜色
		
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();//字体测量

		// This gives a text baseline that centers the font's full top-to-bottom box in the view.
		// With height 40, top -20 and bottom 5, it is (40 - 25) / 2 + 20 = 27.5. The bar then
		// spans from height - fontBottom (12.5) down to fontBottom (27.5), so it sits
		// symmetrically around the middle.
		fontBottom = (float)(height - fontMetrics.bottom + fontMetrics.top )/2 - fontMetrics.top;
		// Two rectangles in the same color: one ends 10 px short of the fill end, the other starts
		// 8 px short of it, leaving a 2 px gap. At progress 0 the first has a negative right edge
		// and draws nothing.
		canvas.drawRect(0, height - fontBottom, progress / progressMax*rectangleWidth-10, fontBottom, paint); //画高亮区域上下
		canvas.drawRect(progress / progressMax*rectangleWidth-8, height - fontBottom, rectangleWidth*(progress / progressMax), fontBottom, paint); //画产白区域上下
		paint.setColor(numberTextColor);
		if (numberTextIsDisplayable) {
			// The label's x position is the end of the filled part, so the label moves along as
			// progress grows.
			canvas.drawText(textStr, progress / progressMax*rectangleWidth , fontBottom, paint); //画进度文字
		}
		
	}

	public synchronized int getProgressMax() {
		return progressMax;
	}

	/**
	 * Changing the maximum does not re-clamp the current progress and does not redraw.
	 */
	public synchronized void setProgressMax(int progressMax) {
		if (progressMax < 0) {
			throw new IllegalArgumentException("progressMax less than 0");
		}
		this.progressMax = progressMax;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * Negative values throw. Values above the maximum are clamped to it, and the whole-number
	 * label value drops any fraction. postInvalidate allows this to be called off the UI thread.
	 */
	public synchronized void setProgress(float progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > progressMax) {
			this.progress = progressMax;
			progressInt = progressMax;
			postInvalidate();
		}else
		if (progress <= progressMax) {
			this.progress = progress;
			progressInt = (int)progress;
			postInvalidate();
		}
	}

	public int getRectangleColor() {
		return rectangleColor;
	}

	public int getRectangleProgressColor() {
		return rectangleProgressColor;
	}
	

	public int getNumberTextColor() {
		return numberTextColor;
	}

	public float getNumberTextSize() {
		return numberTextSize;
	}

	public boolean isNumberTextIsDisplayable() {
		return numberTextIsDisplayable;
	}

	/**
	 * The color, text size and display setters do not invalidate, so the change appears only when
	 * something else causes a redraw.
	 */
	public void setRectangleColor(int rectangleColor) {
		this.rectangleColor = rectangleColor;
	}

	public void setRectangleProgressColor(int rectangleProgressColor) {
		this.rectangleProgressColor = rectangleProgressColor;
	}

	
	public void setNumberTextColor(int numberTextColor) {
		this.numberTextColor = numberTextColor;
	}

	public void setNumberTextSize(float numberTextSize) {
		this.numberTextSize = numberTextSize;
	}

	public void setNumberTextIsDisplayable(boolean numberTextIsDisplayable) {
		this.numberTextIsDisplayable = numberTextIsDisplayable;
	}

}
