/*
 * Shows the user's questions and their answers in a pull-to-refresh list, and opens AnswerActivity
 * for a tapped item. The data comes from an async request with task key 67. onTaskResult stops the
 * refresh indicator and, on success, swaps in the returned list. The first load happens once, on
 * first visibility, in onCreateView or in setUserVisibleHint, whichever runs when the list view
 * exists. Later loads come from a release-to-refresh pull or from the static hasChanged flag
 * checked in onResume.
 */
package com.fentetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.activity.AnswerActivity;
import com.fentetix.activity.BaseActivity;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionListBean;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserProfileEditQuestionFragment extends BaseTaskFragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnPullEventListener<ListView> {

    /**
     * Set by onPullEvent when a pull reaches release-to-refresh, and read and cleared by
     * onRefresh.
     */
    private boolean mIsPullRefresh = false;
    /**
     * Stays true until the first automatic load has been started.
     */
    private boolean firstIn = true;

    private PullToRefreshListView list;

    /**
     * Created empty in findViews and replaced by each successful response. The adapter reads it,
     * so findViews must run before the list is drawn.
     */
    private ArrayList<QuestionListBean.QuestionBean> qbs;
    private BaseAdapter quAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return qbs.size();
        }

        @Override
        public Object getItem(int position) {
            return qbs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its text views cached in a ViewHolder
            // tag, while a reused row takes the holder from its tag without another lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater(null).inflate(R.layout.question_view,
                        null);
                holder.txtQuestion = (TextView) convertView
                        .findViewById(R.id.txtQuestion);
                holder.txtAnswer = (TextView) convertView.findViewById(R.id.txtAnswer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuestionListBean.QuestionBean bean = qbs.get(position);
            holder.txtQuestion.setText(bean.getQuestionContent());
            holder.txtAnswer.setText(bean.getAnswerContent());
            return convertView;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fga = inflater.inflate(
                R.layout.userprofile_edit_question_fragment, null);
        findViews(fga);
        // Covers the case where the fragment is already visible when its view is created, so
        // setUserVisibleHint ran while list was still null.
        if (getUserVisibleHint() && firstIn) {
            list.startRefresh();
            findData();
            firstIn = false;
        }
        return fga;
    }

    /**
     * Public and static, so it is shared by all instances. When true, onResume reloads the list
     * and resets it.
     */
    public static boolean hasChanged = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstIn makes this load happen only once. Later reloads come from a pull or from
        // hasChanged. If the list view does not exist yet, onCreateView does this load.
        if (isVisibleToUser && firstIn && list != null) {
            list.startRefresh();
            findData();
            firstIn = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state check keeps a second load from starting while one is already refreshing. The
        // thread sleeps 500 ms between starting the indicator and sending the request.
        if (list.getState() != PullToRefreshBase.State.REFRESHING) {
            if (hasChanged) {
                list.startRefresh();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                findData();
                hasChanged = false;
            }
        }
    }

    private void findViews(View fga) {
        list = (PullToRefreshListView) fga.findViewById(R.id.list);
        qbs = new ArrayList<QuestionListBean.QuestionBean>();
        list.setAdapter(quAdapter);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setOnRefreshListener(this);
        list.setOnPullEventListener(this);
        list.setOnItemClickListener(itemClickListener);
    }

    private void findData() {
        // Key 67 ties this request to the matching case in onTaskResult, and the response is
        // parsed as QuestionListBean.
        this.requestAsync(67, "email/answer-list.do", QuestionListBean.class);
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bb) {
        super.onTaskResult(taskKey, bb);
        switch (taskKey) {
        case 67:
            // The indicator is stopped whether or not the request succeeded. On failure the
            // previous items are kept, but the adapter is still notified.
            list.onRefreshComplete();
            if (bb.isStatusSuccess()) {
                QuestionListBean qlb = (QuestionListBean) bb;
                qbs = qlb.getData();
            }
            quAdapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests data only when a release-to-refresh pull set the flag, and clears the flag on
        // every call.
        if (mIsPullRefresh) {
            findData();
        }
        mIsPullRefresh = false;

    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // 下拉刷新状态
        if (PullToRefreshBase.Mode.PULL_FROM_START == direction) {
            // 松开刷新
            if (PullToRefreshBase.State.RELEASE_TO_REFRESH == state) {
                mIsPullRefresh = true;
            }
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The tapped bean, taken from the list's adapter, is passed to AnswerActivity as the
            // "question" extra.
            QuestionListBean.QuestionBean bean = (QuestionListBean.QuestionBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), AnswerActivity.class);
            intent.putExtra("question", bean);
            getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
        }
    };

    class ViewHolder {
        TextView txtQuestion;
        TextView txtAnswer;
    }
}
