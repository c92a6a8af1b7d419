/*
 * Lays out text labels in rows of three, each a single-line, centered, end-ellipsized TextView.
 * init replaces both the child views and the views list, which onMeasure and onLayout walk in
 * order. onMeasure works out each label's final width and height and stores them as an int[] tag
 * on the view. onLayout only reads those tags, so it depends on a measure pass having run first.
 * Usable width is the offered width minus three times minAddWidth, and every label later gets back
 * minAddWidth plus a share of the space left in its row.
 */
package com.fentetix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentetix.R;

import java.util.ArrayList;

public class ProfileLabel  extends FrameLayout  {
	Context ctx;
	/**
	 * Keeps the same TextViews as the children, in the same order; index modulo 3 gives each
	 * label's column.
	 */
	ArrayList<TextView> views = new ArrayList<TextView>();
	ArrayList<String> initLabels = new ArrayList<String>();
	/**
	 * Both gaps stay 0 until setPadding(int, int) is called.
	 */
	private int paddingWidth = 0;
	private int paddingHeight = 0;
	/**
	 * Reserved three times from the available width in onMeasure and added back to every label, so
	 * a label is never narrower than its text plus this amount.
	 */
	private int minAddWidth = 10;// 10px;
	private int width = 0;
	private int height = 0;
		
	public ProfileLabel(Context context) {
		super(context);
		ctx = context;
		// Each constructor starts the view with no labels, because initLabels is empty.
		init(initLabels);
	}
	public ProfileLabel(Context context,AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init(initLabels);
	}
	public ProfileLabel(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		ctx = context;
		init(initLabels);
	}
	/**
	 * All views are replaced, so an empty list leaves none.
	 */
	public void init(ArrayList<String> labels){
		int labelsSize = labels.size();
		views.clear();
		removeAllViews();
		if(labelsSize>0){
			for(int i=0; i<labelsSize; i++){
				TextView tv = getTextView();
				tv.setText(labels.get(i));
				views.add(tv);
				addView(tv);
			}
		}
	}
	
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
    	// The result is the spec's size in every mode. For example, 330 px becomes 300 px once the
    	// three minAddWidth reservations are removed; the result never goes below 0.
    	width = Math.max(0, resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec) - minAddWidth * 3);
    	int halfWidth = width / 2;
    	height = 0;
    	
		int viewsSize = views.size();
		// Seven labels give two full rows, and the seventh label falls to the single-label case
		// below.
		int fullLineCount = viewsSize / 3;
		for(int i=0; i< fullLineCount; i++){
			int lineWidth = width;
			
			TextView tv1 = views.get(i * 3);
			tv1.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int width1 = tv1.getMeasuredWidth();
			
			// A first label wider than half the row is measured again at exactly half the width,
			// so it ellipsizes and leaves room for the other two.
			if(width1 > halfWidth){
				tv1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width1 = tv1.getMeasuredWidth();
			}
			int height1 = tv1.getMeasuredHeight();
			lineWidth = lineWidth - width1 - paddingWidth;
			
			height += height1 + paddingHeight;
			
			TextView tv2 = views.get(i*3 + 1);
			tv2.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int width2 = tv2.getMeasuredWidth();
			lineWidth = Math.max(0, lineWidth - width2 - paddingWidth);

			TextView tv3 = views.get(i*3 + 2);
			tv3.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int width3 = tv3.getMeasuredWidth();
			
			// The leftover space is split three ways. With width 300, padding 5 and text widths
			// 80, 70 and 60, the space left is 140, so addWidth = (140 - 60) / 3 = 26, giving
			// final widths 116, 106 and 96.
			int addWidth = (lineWidth -width3)/3;
			if(addWidth < 0) addWidth = 0;
			width1 = width1 + minAddWidth + addWidth;
			width2 = width2 + minAddWidth + addWidth;
			width3 = width3 + minAddWidth + addWidth;
			
			// All three labels take the first label's height as the row height.
			tv1.setTag(new int[]{width1, height1});
			tv2.setTag(new int[]{width2, height1});
			tv3.setTag(new int[]{width3, height1});
		}
		
		// 没填满一行的情况
		int unfullTxtCount = viewsSize % 3;
		if(unfullTxtCount == 1){//1个
			TextView tv = views.get(viewsSize  - 1);
			tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int viewHeight = tv.getMeasuredHeight();
			int viewWidth = tv.getMeasuredWidth();
			// A lone label is widened as if it were one of three equal slots. With width 300,
			// padding 5 and text width 60, vWidth = (300 - 180 - 10) / 3 = 36, for a final width
			// of 96. If vWidth is 0 or less, the label keeps its bare measured width.
			int vWidth = (width - viewWidth*3 - paddingWidth*2)/3;
			if(vWidth > 0){
				if(vWidth <= minAddWidth){
					vWidth = minAddWidth;
				}
				viewWidth = viewWidth + vWidth;
			}
			tv.setTag(new int[]{viewWidth, viewHeight});
			height = height + viewHeight + paddingHeight;
			
		}else if(unfullTxtCount == 2){//2个
			TextView tv1 = views.get( viewsSize - 2);
			tv1.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int viewWidth = tv1.getMeasuredWidth();
			if(viewWidth > halfWidth){
				tv1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				viewWidth = tv1.getMeasuredWidth();
			}
			int viewHeight = tv1.getMeasuredHeight();
			
			TextView tv2 = views.get( viewsSize - 1);
			tv2.measure(MeasureSpec.makeMeasureSpec(width-viewWidth-paddingWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int viewWidth2 = tv2.getMeasuredWidth();
			
			// 如果两个宽度不等，则取小值，让两个tv的宽度基本相等。
			int lessWidth = viewWidth;
			if(viewWidth > viewWidth2) lessWidth = viewWidth2; 
			
			// The narrower label stands in for a missing third slot. With width 300, padding 5 and
			// widths 80 and 60, vWidth = (300 - 80 - 60 - 60 - 10 + 10) / 3 = 33. Each label then
			// grows by 33 + 15, giving 128 and 108.
			int vWidth = (width - viewWidth  - viewWidth2 - lessWidth - paddingWidth*2 + minAddWidth)/3 ;
			if(vWidth < 0){
				vWidth = 0;
			}
			viewWidth = (int)(viewWidth + (vWidth + 1.5*minAddWidth));
			viewWidth2 = (int)(viewWidth2 + (vWidth + 1.5*minAddWidth));
			tv1.setTag(new int[]{viewWidth, viewHeight});
			tv2.setTag(new int[]{viewWidth2, viewHeight});
			
			height = height + viewHeight + paddingHeight;
		}
		
		// 最后一行额外加了paddingHeight的偏移，应该减去
		setMeasuredDimension(width + minAddWidth*3, height - paddingHeight); 
    }
    
    /**
     * Labels are placed left to right. After every third label, x goes back to 0 and y moves down
     * by that label's height plus paddingHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
    	
    	int startX = 0;
    	int startY = 0;
    	for(int i=0; i<views.size(); i++){
    		TextView tv = views.get(i);
    		int[] viewSize = (int[])tv.getTag();
    		tv.layout(startX, startY, startX + viewSize[0], startY + viewSize[1]);
    		
    		if(i%3 == 2){
    			startX = 0;
    			startY = startY + viewSize[1] + paddingHeight;
    		}else{
    			startX = startX + viewSize[0] + paddingWidth;
    		}
    	}
    	
    }
    
    private TextView getTextView(){
    	TextView tv = new TextView(ctx);
    	tv.setSingleLine();
    	tv.setGravity(Gravity.CENTER);
    	tv.setTextColor(0xff333333);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    	tv.setBackgroundResource(R.drawable.bg_label);
    	tv.setEllipsize(TextUtils.TruncateAt.END);
    	return tv;
    }
    
    /**
     * 设置标签之间的间距，最小为5
     * @param paddingWidth 横向间距
     * @param paddingHeight 纵向间距
     */
    public void setPadding(int paddingWidth, int paddingHeight){
    	// Values of 5 or less are raised to 5. The gaps only reach the layout on the next measure
    	// and layout pass.
    	this.paddingWidth = (paddingWidth <= 5) ? 5 : paddingWidth;
    	this.paddingHeight = (paddingHeight <=5 ) ? 5 : paddingHeight;
    }
}
