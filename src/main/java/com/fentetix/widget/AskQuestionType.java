/*
 * Lays out a list of question-type labels as rows of three coloured, single-line text views, and
 * each label sends its type code to a Handler when tapped. init builds the TextViews into the
 * views list. onMeasure then sizes each row so its labels share the available width, and stores
 * each label's final width and height as an int[] tag. onLayout reads those tags back to place the
 * labels left to right, wrapping after every third. A layout pass therefore depends on a measure
 * pass having tagged every label first.
 */
package com.fentetix.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.task.bean.AskQuestionTypeBean;

import java.util.ArrayList;

public class AskQuestionType extends FrameLayout {

	/**
	 * Labels in display order; onMeasure and onLayout index into this list in groups of three.
	 */
	ArrayList<TextView> views = new ArrayList<TextView>();

	/**
	 * Every constructor passes this empty list to init, so a new view has no labels until init is
	 * called with real types.
	 */
	ArrayList<AskQuestionTypeBean.Type> initTypes = new ArrayList<AskQuestionTypeBean.Type>();

	/** 定义左右间隔 */
	private int widthPadding = 0;

	/** 定义上下间隔 */
	private int heightPadding = 0;

	/** 定义文体内间距 */
	private int textPadding = 1;

	/** 添加每列间距最小值 */
	private int minAddWidth = 10;

	Context ctx;

	private int width = 0;

	private int height = 0;

	/**
	 * Receives click messages; setHandler must be called before any label is tapped because the
	 * click listener calls obtainMessage on it.
	 */
	private Handler mHandler;

	/**
	 * Value put in Message.what for a label click, with the clicked type code in arg1.
	 */
	public static final int MESSAGE_WHAT = 998;

	public AskQuestionType(Context context) {
		super(context);
		ctx = context;
		init(initTypes);
	}

	public AskQuestionType(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init(initTypes);
	}

	public AskQuestionType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init(initTypes);
	}

	/**
	 * Replaces the labels only when the list is non-empty; an empty list leaves the current labels
	 * in place. Each label's index in the list decides its background.
	 */
	public void init(ArrayList<AskQuestionTypeBean.Type> alType) {
		int labelsSize = alType.size();
		if (labelsSize > 0) {
			views.clear();
			removeAllViews();
			for (int i = 0; i < labelsSize; i++) {
				TextView tv = getTextView(alType.get(i), i);
				views.add(tv);
				addView(tv);
			}
		}
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Builds a white 14sp single-line label that ends with an ellipsis when too long and is padded
	 * by textPadding on every side.
	 */
	private TextView getTextView(final AskQuestionTypeBean.Type type, int position) {
		TextView tv = new TextView(ctx);
		tv.setSingleLine();
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setEllipsize(TextUtils.TruncateAt.END);

		tv.setPadding(textPadding, textPadding, textPadding, textPadding);

		tv.setText(type.getTypeName());

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The message goes to mHandler's target with what set to MESSAGE_WHAT and arg1 set
				// to this label's type code.
				Message msg = mHandler.obtainMessage();
				msg.what = MESSAGE_WHAT;
				msg.arg1 = type.getType();
				msg.sendToTarget();
			}
		});

		// Positions 0 to 8 each get their own background drawable; labels from position 9 on keep
		// the default background.
		switch (position) {
		case 0:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_1);
			break;
		case 1:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_2);
			break;
		case 2:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_3);
			break;
		case 3:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_4);
			break;
		case 4:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_5);
			break;
		case 5:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_6);
			break;
		case 6:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_7);
			break;
		case 7:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_8);
			break;
		case 8:
			tv.setBackgroundResource(R.drawable.bg_sayhi_ask_question_type_9);
			break;
		default:
			break;
		}
		return tv;
	}

	// 获取每行的宽度与高度 父_横向间距 父_高度，控件1_宽度 控件_高度，控件2_宽度 控件2_高度,控件3_宽度，控件3_高度
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The usable width is the resolved width less three times minAddWidth, which is added back
	    // to the labels below and to the final measured width. For example, a resolved width of
	    // 330 gives width 300 and halfWidth 150.
	    width = resolveSize(0, widthMeasureSpec) - minAddWidth * 3;
	    int halfWidth = width / 2;
	    height = 0;
	
	    int viewsSize = views.size();
	    // Only complete rows of three go through this loop; one or two left-over labels are
	    // handled after it.
	    int fullLineCount = viewsSize / 3;
	    // 获得每行固定三个控件尺寸
	    for (int i = 0; i < fullLineCount; i++) {
	        int lineWidth = width;// 每行初始宽度
	        int lineHeight;// 每行的高度，取第一个控件的高度
	        int tv1Width;
	        int tv2Width;
	        int tv3Width;
	
	        // 第一个控件
	        TextView tv1 = views.get(i * 3);
	        tv1.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        tv1Width = tv1.getMeasuredWidth();// 该控件的宽度
	        // A first label wider than half the row is measured again at exactly half width, so
	        // the other two still have room.
	        if (tv1Width > halfWidth) {
	            tv1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
	                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	            tv1Width = tv1.getMeasuredWidth();
	        }
	        lineHeight = tv1.getMeasuredHeight();
	        // Each later label in the row is measured against the space the earlier ones left.
	        // With width 300 and widthPadding 0, a first label of 80 leaves 220, and a second of
	        // 60 leaves 160.
	        lineWidth -= tv1Width + widthPadding;
	        height += lineHeight + heightPadding;
	
	        // 第二个控件
	        TextView tv2 = views.get(i * 3 + 1);
	        tv2.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        tv2Width = tv2.getMeasuredWidth();
	        lineWidth -= tv2Width + widthPadding;
	
	        // 第三个控件
	        TextView tv3 = views.get(i * 3 + 2);
	        tv3.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        tv3Width = tv3.getMeasuredWidth();
	
	        // The space left after the third label is split three ways and never goes below zero.
	        // Continuing the example, a third label of 40 gives (160 - 40) / 3 = 40, so the widths
	        // become 130, 110 and 90, which add up to 330.
	        int addWidth = (lineWidth - tv3Width) / 3;
	        addWidth = addWidth < 0 ? 0 : addWidth;
	
	        tv1Width = tv1Width + minAddWidth + addWidth;
	        tv2Width = tv2Width + minAddWidth + addWidth;
	        tv3Width = tv3Width + minAddWidth + addWidth;
	
	        // 保存控件尺寸
	        tv1.setTag(new int[] { tv1Width, lineHeight });
	        tv2.setTag(new int[] { tv2Width, lineHeight });
	        tv3.setTag(new int[] { tv3Width, lineHeight });
	    }
	
	    // 获得每行剩余控件尺寸
	    int unfullTxtCount = viewsSize % 3;
	    if (unfullTxtCount == 1) {
	        TextView tv = views.get(viewsSize - 1);
	
	        tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec
	                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int lineHeight = tv.getMeasuredHeight();// 该控件的高度
	        int tvWidth = tv.getMeasuredWidth();
	        // A lone last label grows by a third of what would remain if three labels of its size
	        // shared the row, and by at least minAddWidth when that share is positive. With width
	        // 300 and a label of 60, (300 - 180) / 3 = 40 gives 100. A label of 95 gives 5, raised
	        // to 10, so 105. A share of zero or less leaves the width unchanged.
	        int addWidth = (width - tvWidth * 3 - widthPadding * 2) / 3;
	        if (addWidth > 0) {
	            if (addWidth <= minAddWidth) {
	                addWidth = minAddWidth;
	            }
	            tvWidth += addWidth;
	        }
	        tv.setTag(new int[] { tvWidth, lineHeight });// 保存控件尺寸
	        height += lineHeight + heightPadding;// 计算总高度
	    } else if (unfullTxtCount == 2) {
	        TextView tv1 = views.get(viewsSize - 2);
	        tv1.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec
	                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int tv1Width = tv1.getMeasuredWidth();
	        if (tv1Width > halfWidth) {
	            tv1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
	                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	            tv1Width = tv1.getMeasuredWidth();
	        }
	        int lineHeight = tv1.getMeasuredHeight();// 该控件的高度
	        TextView tv2 = views.get(viewsSize - 1);
	        tv2.measure(MeasureSpec.makeMeasureSpec(width - tv1Width - widthPadding,
	                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int tv2Width = tv2.getMeasuredWidth();
	        int tvMinWidth = tv1Width < tv2Width ? tv1Width : tv2Width;
	        // With two left-over labels, the narrower one stands in for a missing third. With
	        // width 300, widthPadding 0 and labels of 80 and 60, (300 - 80 - 60 - 60 + 10) / 3 =
	        // 36, so each label grows by 36 + 15, giving 131 and 111.
	        int addWidth = (width - tv1Width - tv2Width - tvMinWidth - widthPadding * 2 + minAddWidth) / 3;
	        addWidth = addWidth < 0 ? 0 : addWidth;
	        tv1Width += addWidth + 1.5 * minAddWidth;
	        tv2Width += addWidth + 1.5 * minAddWidth;
	        tv1.setTag(new int[] { tv1Width, lineHeight });
	        tv2.setTag(new int[] { tv2Width, lineHeight });
	        height += lineHeight + heightPadding;
	    }
	    // The height drops the padding added after the last row, and the width adds back the three
	    // minAddWidth removed at the start.
	    setMeasuredDimension(width + minAddWidth * 3, height - heightPadding);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    // Children are placed from this view's own top-left corner, at the widths and heights
	    // stored as tags in onMeasure.
	    int startX = 0;
	    int startY = 0;
	    for (int i = 0; i < views.size(); i++) {
	        TextView tv = views.get(i);
	        int[] sizes = (int[]) tv.getTag();
	        tv.layout(startX, startY, startX + sizes[0], startY + sizes[1]);
	        // After the third label in a row, x goes back to zero and y moves down by the row
	        // height plus heightPadding; otherwise x moves past this label and the gap.
	        if (i % 3 == 2) {// 每行加载三个控件后换行
	            startX = 0;
	            startY += heightPadding + sizes[1];
	        } else {
	            startX += sizes[0] + widthPadding;
	        }
	    }
	}

	/**
	 * Overloads the inherited setPadding with two values for the gaps between labels, each raised
	 * to at least 5; they take effect on the next measure.
	 */
	public void setPadding(int widthPadding, int heightPadding) {
		this.widthPadding = widthPadding <= 5 ? 5 : widthPadding;
		this.heightPadding = heightPadding <= 5 ? 5 : heightPadding;
	}

	/**
	 * Padding inside each label, at least 1; only labels built by later init calls use it.
	 */
	public void setTextPadding(int textPadding) {
		this.textPadding = textPadding <= 1 ? 1 : textPadding;
	}
}
