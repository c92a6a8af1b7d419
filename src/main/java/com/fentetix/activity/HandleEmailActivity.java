/*
 * Shows a summary screen built from a QuicklyHandleEmailBean.Data that arrives as an Intent extra.
 * onCreate sets up the layout and title bar, then calls initData to read the extra, findView to
 * bind the widgets, and setViewContent to choose what to show. setViewContent needs both the data
 * field and the bound views, so it has to run last. With no data, or with no users in the list,
 * only the tips TextView is visible. With one to four users, that many HighQualityManView slots
 * are filled and the header counts are set by setEmailCountAndManCount.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.task.bean.QuicklyHandleEmailBean;
import com.fentetix.widget.HighQualityManView;

public class HandleEmailActivity extends BaseActivity {

	/**
	 * Stays null when the launching Intent has no matching extra, and setViewContent then shows
	 * the same empty message as a zero email count.
	 */
	private QuicklyHandleEmailBean.Data quicklyHandleEmailData;
	private TextView txtNoHighQualityManTips;
	private LinearLayout layoutHighQualityMan;
	private TextView txtHighQualityManTips;
	private TextView txtHighQualityManCount;
	private HighQualityManView highQualityManView1;
	private HighQualityManView highQualityManView2;
	private HighQualityManView highQualityManView3;
	private HighQualityManView highQualityManView4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle_email_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_handle_email);
		initData();
		findView();
		setViewContent();
	}

	private void initData() {
		// The cast needs the extra under this key to be a QuicklyHandleEmailBean.Data, so any
		// sender has to use the same key and type.
		quicklyHandleEmailData = (QuicklyHandleEmailBean.Data) getIntent().getSerializableExtra(
				"extra_quickly_handle_email_data");
	}

	private void findView() {
		txtNoHighQualityManTips = (TextView) findViewById(R.id.txtNoHighQualityManTips);
		layoutHighQualityMan = (LinearLayout) findViewById(R.id.layoutHighQualityMan);
		txtHighQualityManTips = (TextView) findViewById(R.id.txtHighQualityManTips);
		txtHighQualityManCount = (TextView) findViewById(R.id.txtHighQualityManCount);
		highQualityManView1 = (HighQualityManView) findViewById(R.id.highQualityManView1);
		highQualityManView2 = (HighQualityManView) findViewById(R.id.highQualityManView2);
		highQualityManView3 = (HighQualityManView) findViewById(R.id.highQualityManView3);
		highQualityManView4 = (HighQualityManView) findViewById(R.id.highQualityManView4);
	}

	private void setViewContent() {
		if (quicklyHandleEmailData == null) {
			txtNoHighQualityManTips.setText(getString(R.string.txt_no_handle_email));
			txtNoHighQualityManTips.setVisibility(View.VISIBLE);
			layoutHighQualityMan.setVisibility(View.GONE);
		} else {
			int emailCount = quicklyHandleEmailData.getDowithEmailSize();
			int manCount = 0;
			// A null user list counts as zero users, so it goes down the case 0 branch and never
			// reaches the get(index) calls below.
			if (quicklyHandleEmailData.getBetterUserList() != null) {
				manCount = quicklyHandleEmailData.getBetterUserList().size();
			}
			// Each case from 1 to 4 fills exactly that many slots and hides the rest; a count
			// above four falls to the default branch, which changes no view.
			switch (manCount) {
			case 0:
				if (emailCount == 0) {
					txtNoHighQualityManTips.setText(getString(R.string.txt_no_handle_email));
				} else {
					// The general tip and the formatted email count are joined onto two lines of
					// one TextView.
					String noManTips = getString(R.string.txt_handle_email_tips) + "\n"
							+ getString(R.string.txt_handle_email_count, new Object[] { emailCount });
					SpannableStringBuilder style = new SpannableStringBuilder(noManTips);
					// Colours the digits of emailCount by assuming the formatted text ends with
					// exactly four characters after the number. For example, with emailCount 12
					// and a 30-character string, the span covers indices 24 to 26.
					style.setSpan(new ForegroundColorSpan(0xffe64551), noManTips.length() - 4
							- String.valueOf(emailCount).length(), noManTips.length() - 4,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					txtNoHighQualityManTips.setText(style);
				}
				txtNoHighQualityManTips.setVisibility(View.VISIBLE);
				layoutHighQualityMan.setVisibility(View.GONE);
				break;

			case 1:
				setEmailCountAndManCount(emailCount, manCount);
				// Slot order follows list order, so index 0 always goes to the first view.
				highQualityManView1.setViewContent(quicklyHandleEmailData.getBetterUserList().get(0));
				highQualityManView1.setVisibility(View.VISIBLE);
				highQualityManView2.setVisibility(View.GONE);
				highQualityManView3.setVisibility(View.GONE);
				highQualityManView4.setVisibility(View.GONE);
				break;
			case 2:
				setEmailCountAndManCount(emailCount, manCount);
				highQualityManView1.setViewContent(quicklyHandleEmailData.getBetterUserList().get(0));
				highQualityManView2.setViewContent(quicklyHandleEmailData.getBetterUserList().get(1));
				highQualityManView1.setVisibility(View.VISIBLE);
				highQualityManView2.setVisibility(View.VISIBLE);
				highQualityManView3.setVisibility(View.GONE);
				highQualityManView4.setVisibility(View.GONE);
				break;
			case 3:
				setEmailCountAndManCount(emailCount, manCount);
				highQualityManView1.setViewContent(quicklyHandleEmailData.getBetterUserList().get(0));
				highQualityManView2.setViewContent(quicklyHandleEmailData.getBetterUserList().get(1));
				highQualityManView3.setViewContent(quicklyHandleEmailData.getBetterUserList().get(2));
				highQualityManView1.setVisibility(View.VISIBLE);
				highQualityManView2.setVisibility(View.VISIBLE);
				highQualityManView3.setVisibility(View.VISIBLE);
				highQualityManView4.setVisibility(View.GONE);
				break;
			case 4:
				setEmailCountAndManCount(emailCount, manCount);
				highQualityManView1.setViewContent(quicklyHandleEmailData.getBetterUserList().get(0));
				highQualityManView2.setViewContent(quicklyHandleEmailData.getBetterUserList().get(1));
				highQualityManView3.setViewContent(quicklyHandleEmailData.getBetterUserList().get(2));
				highQualityManView4.setViewContent(quicklyHandleEmailData.getBetterUserList().get(3));
				highQualityManView1.setVisibility(View.VISIBLE);
				highQualityManView2.setVisibility(View.VISIBLE);
				highQualityManView3.setVisibility(View.VISIBLE);
				highQualityManView4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the two header TextViews. When emailCount is nonzero, the tips line shows the email
	 * count and the count line shows the users. When it is zero, the tips line is cleared and a
	 * different user-count string is used.
	 */
	private void setEmailCountAndManCount(int emailCount, int manCount) {
		if (emailCount != 0) {
			String stringEmailCount = getString(R.string.txt_secretary_handle_email_count, new Object[] { emailCount });
			SpannableStringBuilder style = new SpannableStringBuilder(stringEmailCount);
			// The end offset assumes three characters follow the number in this string. With
			// emailCount 5 and a 20-character string, the span covers 16 to 17.
			style.setSpan(new ForegroundColorSpan(0xffe64551),
					stringEmailCount.length() - 3 - String.valueOf(emailCount).length(), stringEmailCount.length() - 3,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			txtHighQualityManTips.setText(style);
			String stringManCount = getString(R.string.txt_pick_up_man_count, new Object[] { manCount });
			SpannableStringBuilder manCountStyle = new SpannableStringBuilder(stringManCount);
			// The start offset assumes the user count begins at index 5 of the formatted text.
			// With manCount 3, indices 5 to 6 are tinted.
			manCountStyle.setSpan(new ForegroundColorSpan(0xffe64551), 5, 5 + String.valueOf(manCount).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			txtHighQualityManCount.setText(manCountStyle);
		} else {
			String stringManCount = getString(R.string.txt_pick_up_man_count_when_no_email, new Object[] { manCount });
			SpannableStringBuilder manCountStyle = new SpannableStringBuilder(stringManCount);
			// This string places the count at index 8, so manCount 2 tints 8 to 9. Changing either
			// string resource means updating these offsets.
			manCountStyle.setSpan(new ForegroundColorSpan(0xffe64551), 8, 8 + String.valueOf(manCount).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// Clearing the tips line stops earlier text from staying on screen next to the count.
			txtHighQualityManTips.setText("");
			txtHighQualityManCount.setText(manCountStyle);
		}
	}
}
