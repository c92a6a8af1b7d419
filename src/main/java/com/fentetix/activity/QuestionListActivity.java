/*
 * Shows a two-level pick list of questions read from local dictionary files named data<N>.json.
 * Launched with extra_from 1, it lists the categories from data0.json. Tapping a category starts a
 * second instance with extra_from 2, which loads data<key>.json in shuffled order. A tap there
 * returns the item as the result. The first instance then returns both the content and the
 * category to its own caller, or only the category if no content was chosen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionBasebean;
import com.fentetix.task.bean.QuestionBasebean.QuestionIdAndContent;
import com.fentetix.utility.CommonTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 一级问题和二级问题界面
 */
public class QuestionListActivity extends BaseActivity {

	/** 从一级问题点击过来 */
	public static final int FROM_QUESTION_TYPE = 1;
	/** 从二级问题点击过来 */
	public static final int FROM_QUESTION_CONTENT = 2;
	/** 数据来源 */
	private int from = 0;
	
	/** 列表 */
	private ListView listView;
	/** 问题数据源 */
	private ArrayList<QuestionIdAndContent> items = new ArrayList<QuestionIdAndContent>();
	
	/** 问题内容来源 */
	private QuestionIdAndContent type;
	
	/** 问题大分类Id，默认为0，获取问题大分类列表的数据 */
	private int questionTypeId = 0;

	/** 问题内容文件名 */
	private String fileName = "data";
	/** 问题内容文件格式*/
	private String fileFormat = ".json";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		findViews();
		initData();
	}

	private void initData() {
		// A missing extra gives 0, which falls into the final else and closes the screen.
		from = getIntent().getIntExtra("extra_from", 0);

		// 问题大类
		if (from == FROM_QUESTION_TYPE) {
			setTitleText(getString(R.string.txt_question_type));
			findData(0);
			// The adapter was attached in findViews, so this refreshes the list with the loaded
			// items.
			adapter.notifyDataSetChanged();
			// 问题内容
		} else if (from == FROM_QUESTION_CONTENT) {
			setTitleText(getString(R.string.txt_question_content));
			type = (QuestionIdAndContent) getIntent().getSerializableExtra("extra_type_id_and_content");
			if (type == null) {
				finish();
				return;
			}
			// The category key selects the file; for example, key 3 loads data3.json.
			questionTypeId = type.getKey();
			findData(questionTypeId);
			adapter.notifyDataSetChanged();
			// 错误数据来源直接退出
		} else {
			finish();
		}
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取数据，完成数据内容的添加
	 * @param type--获取数据来源分类 0:问题大分类列表数据，其他为问题内容小分类数据，非0时打乱顺序
	 */
	private void findData(int type) {
		// If the result is not a QuestionBasebean, including null, items stays empty and the list
		// shows nothing.
		BaseBean baseBean = CommonTool.getDictionaryData(QuestionBasebean.class, getFileName(type));
		if (baseBean instanceof QuestionBasebean) {
			QuestionBasebean questionBean = (QuestionBasebean) baseBean;
			// Items are appended rather than replaced; each instance loads once, from initData.
			items.addAll(questionBean.getData());
			
			if (type != 0) {
				Collections.shuffle(items);
			}
		}
	}
	
	/**
	 * 获取内容文件名：data + type + .json
	 * 例如：
	 * 0--data0.json
	 * 1--data1.json
	 * @param type--分类
	 */
	private String getFileName(int type) {
		// For example, type 12 gives "data12.json".
		StringBuilder builder = new StringBuilder(fileName);
		builder.append(type).append(fileFormat);
		return builder.toString();
	}

	class ViewHolder {
		View viewCutLine;
		TextView txtContent;
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				// from is fixed for each instance, so recycled rows always have the layout that
				// matches the level.
				if (from == FROM_QUESTION_TYPE) {
					convertView = getLayoutInflater().inflate(R.layout.question_type_list_item, null);
				} else {
					convertView = getLayoutInflater().inflate(R.layout.question_content_list_item, null);
				}

				holder = new ViewHolder();
				holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
				holder.viewCutLine = convertView.findViewById(R.id.viewCutLine);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divider is hidden on the last row only.
			if (position == items.size() - 1) {
				holder.viewCutLine.setVisibility(View.INVISIBLE);
			} else {
				holder.viewCutLine.setVisibility(View.VISIBLE);
			}

			final QuestionIdAndContent item = items.get(position);

			holder.txtContent.setText(item.getValue());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 从一级类型点击过来
					if (from == FROM_QUESTION_TYPE) {
						// Keeps the chosen category in the field so onActivityResult can return it
						// with the content.
						type = item;
						
						Intent intent = new Intent(QuestionListActivity.this, QuestionListActivity.class);
						intent.putExtra("extra_from", FROM_QUESTION_CONTENT);
						intent.putExtra("extra_type_id_and_content", type);
						// Request code 1002 is matched in onActivityResult.
						gotoActivityForResult(intent, 1002, ActivityAnim.ENTER_LEFT);
						// 从二类内容点击过来
					} else {
						Intent intent = new Intent();
						intent.putExtra("extra_content_id_and_content", item);
						setResult(RESULT_OK, intent);
						finish(ActivityAnim.EXIT_RIGHT);
					}

				}
			});

			return convertView;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1002:
			// Both branches return RESULT_OK, so the caller can tell whether content was chosen
			// only from whether extra_content_id_and_content is present.
			if (resultCode == RESULT_OK && data != null) {
				QuestionIdAndContent content = (QuestionIdAndContent) data.getSerializableExtra("extra_content_id_and_content");
				Intent intent = new Intent();
				intent.putExtra("extra_content_id_and_content", content);
				intent.putExtra("extra_type_id_and_content", type);
				setResult(RESULT_OK, intent);
				finish(ActivityAnim.EXIT_RIGHT);

			} else {
				Intent intent = new Intent();
				intent.putExtra("extra_type_id_and_content", type);
				setResult(RESULT_OK, intent);
				finish(ActivityAnim.EXIT_RIGHT);
			}
			break;

		default:
			break;
		}
	}
}
