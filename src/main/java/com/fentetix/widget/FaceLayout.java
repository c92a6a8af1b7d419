/*
 * Face picker panel: the constructor splits FaceUtil.faceNames into pages of FaceAdapter.SIZE
 * entries, each a six-column non-scrolling grid, and places them in a ViewPager as tall as its
 * tallest page. Tapping a face inserts the spannable that FaceUtil builds for its name at the
 * cursor of the EditText given by setEdt, so setEdt must be called before any face is tapped.
 */
package com.fentetix.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fentetix.utility.FaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: FaceLayout <br/>
 * 功能: 表情面板, 每页FaceAdapter.SIZE个表情, 点击表情插入到输入框. <br/>
 */
public class FaceLayout extends LinearLayout {

	private static final int COLUMNS = 6;

	private EditText edt;
	private final List<View> pages = new ArrayList<View>();

	public FaceLayout(Context context) {
		this(context, null);
	}

	public FaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		// Ceiling division: with 50 names and a SIZE of 20 this gives (50 + 19) / 20 = 3 pages,
		// the last holding 10.
		int pageCount = (FaceUtil.faceNames.length + FaceAdapter.SIZE - 1) / FaceAdapter.SIZE;
		for (int i = 0; i < pageCount; i++) {
			GridView grid = new NoScrollGridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new FaceAdapter(context, i));
			// faceClickListener is set by a field initializer, which Java runs before this
			// constructor body, so it is not null here.
			grid.setOnItemClickListener(faceClickListener);
			pages.add(grid);
		}

		// 高度取最高的一页
		ViewPager pager = new ViewPager(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int height = 0;
				for (View page : pages) {
					// Each page is measured with no height limit so its full grid height is known;
					// the pager then takes the largest one exactly, so switching pages never
					// changes its size.
					page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height = Math.max(height, page.getMeasuredHeight());
				}
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		};
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built once and reused; the same View object is returned, so
				// isViewFromObject can compare by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setEdt(EditText edt) {
		this.edt = edt;
	}

	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 插入表情名, 如"[高兴]", 在输入框中显示为图片
			String name = (String) parent.getAdapter().getItem(position);
			// getSelectionStart gives -1 when the field has no selection, so the face is then
			// inserted at the start of the text.
			int start = Math.max(edt.getSelectionStart(), 0);
			edt.getText().insert(start, FaceUtil.getSpannable(getContext(), name, 0.7F));
		}
	};
}
