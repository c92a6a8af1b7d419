package com.fentetix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentetix.R;

import java.util.ArrayList;

/**
 * 标签类
 */
public class LabelFrameLayout extends FrameLayout {

	private static final float DEFAULT_TEXT_SEZE = 13.0f;
	
    private int mMargin;
    private int mPadding;
    private ArrayList<String> mLabels = new ArrayList<String>();
    
    private int mTextPaddintTop ;
    
    private int mWidth;
    private int mHeight;
    private int mChildHeight;   
    private Context mContext;
    
    public LabelFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public LabelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
    	mContext = ctx;
        // Sizes are converted from dp to pixels and truncated by the cast. At density 1.5 this
        // gives 4 px, not 4.5.
        mMargin = (int) (3.0f * getResources().getDisplayMetrics().density);
        mPadding = (int) (3.0f * getResources().getDisplayMetrics().density);
        // At density 2 this gives 13 px. It is added only to the label height estimate in
        // getLabelTextView.
        mTextPaddintTop = (int)(6.5f * getResources().getDisplayMetrics().density);
    }

    /**
     * Splits on commas, skipping empty pieces and repeats and keeping first-seen order, so
     * "a,,b,a" yields [a, b]. Null or empty input clears the list and removes the current child
     * views.
     */
    public void setLabels(String labels){
    	mLabels.clear();
    	if(!TextUtils.isEmpty(labels)){
    		String[] arrLabel = labels.split(",");
        	for(int i=0; i<arrLabel.length; i++){
        		String label = arrLabel[i];
        		if(!TextUtils.isEmpty(label) && !mLabels.contains(label)){
        			mLabels.add(label);
        		}
        	}
    	}
    	addLabels();
    }
    
    /**
     * Measure width and height of this layout, placing children in rows
     * by the size stored in their ViewBean tags.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        mWidth = widthSize;

        int height = 0;

        int rowWidths = 0;
        int rowMaxHeight = 0;

        // measure each child
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                
				// Every child must carry the ViewBean tag set in getLabelTextView. A child added
				// any other way fails the cast or the field reads.
				ViewBean vb = (ViewBean) child.getTag();
                child.measure(View.MeasureSpec.makeMeasureSpec(vb.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(vb.height, View.MeasureSpec.EXACTLY));
                
                int childWidth = vb.width;
                int childHeight = vb.height;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                }
                // if it can't drawn on this line
                if (rowWidths + childWidth + lp.leftMargin > widthSize) {
                    rowWidths = 0;
                    height = height + rowMaxHeight + lp.topMargin; // move down
                }

                // This holds the last child's height. Every label gets the same estimated height,
                // so it equals the row height.
                rowMaxHeight = childHeight;
                vb.rect = new Rect(rowWidths, lp.topMargin + height,
                                            rowWidths+childWidth,
                                            lp.topMargin+height+childHeight);
                
                // The left margin is added after each child, so the gap falls between labels and
                // the first label sits at x = 0.
                rowWidths += childWidth + lp.leftMargin;
                
                child.setTag(vb);
            }
        }
        
        
		// The height spec is ignored. The measured height is the bottom of the last row, or 0
		// with no children.
		setMeasuredDimension(mWidth, count > 0 ? ((ViewBean) getChildAt(count - 1).getTag()).rect.bottom : 0);
    }
    
    

    /**
     * Layout childs by the rect in ViewBean. 
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if(count > 0){
        	for(int i=0;i<count;i++){
        		View v = getChildAt(i);
        		
        		// Uses the rect stored during onMeasure, so a measure pass must come before
        		// layout.
        		ViewBean fl = (ViewBean)v.getTag();
        		v.layout(fl.rect.left, fl.rect.top, fl.rect.right, fl.rect.bottom);
        	}
        }
    }
    
    
    
    /**
     * Estimated size and placed bounds of one label. It is carried as the view's tag from
     * getLabelTextView through onMeasure to onLayout.
     */
    private static class ViewBean{
    	int width;
    	int height;
    	Rect rect;
    }
    
    private String printRect(Rect rect){
    	return "left=" + rect.left + ", top=" + rect.top + ", right=" + rect.right + ", bottom=" + rect.bottom;
    }
    
    /**
     * Add all labels in labels array to this layout.
     */
    private void addLabels() {

        // Remove all
        this.removeAllViews();

        int size = mLabels.size();
        for (int i = 0; i < size; i++) {
            String labelStrin = mLabels.get(i);

            TextView txtLabel = getLabelTextView(labelStrin);

            // Add to container
            this.addView(txtLabel);
        }

    }

    private TextView getLabelTextView(String label) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(DEFAULT_TEXT_SEZE);
        
        tv.setBackgroundResource(R.drawable.label_bg);
        tv.setTextColor(getResources().getColor(R.color.lable_text_color));
        tv.setGravity(Gravity.CENTER);
        
        tv.setPadding(mPadding, mPadding,
                mPadding, mPadding);
        
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(mMargin, mMargin, mMargin, mMargin);
        
        tv.setLayoutParams(params);
        tv.setText(label);
        
        // Set layout bounds
        Paint paint = new Paint();
        paint.setTextSize(DEFAULT_TEXT_SEZE);

        ViewBean vb = new ViewBean();
        // Text is measured at 13 px and scaled by density and font scale. At density 2 and normal
        // font scale, a label measuring 40 px gets 80 + 2*6 = 92 px width, and height
        // 26 + 12 + 13 = 51 px.
        vb.width = (int)(getResources().getDisplayMetrics().scaledDensity* paint.measureText(label)) + mPadding * 2;
        vb.height = (int)(getResources().getDisplayMetrics().scaledDensity* DEFAULT_TEXT_SEZE) + mPadding
                * 2 + mTextPaddintTop;
        tv.setTag(vb);

        return tv;
    }
}
