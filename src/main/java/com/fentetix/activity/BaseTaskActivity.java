package com.fentetix.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fentetix.manager.RequestManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.BaseTask;
import com.fentetix.task.TaskExecuteListener;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;

/**
 * 描述：带有异步请求和异步下载的Activity基类
 */
public abstract class BaseTaskActivity extends BaseActivity implements TaskExecuteListener {

    private static final String TAG = BaseTaskActivity.class.getSimpleName();

    /** 任务队列 */
    protected SparseArray<BaseTask> taskQueue = new SparseArray<BaseTask>();

    /**
     * Allows one running task per key: while the previous task with this key is not FINISHED, the
     * new one is refused and not registered. Otherwise it is added to the observer and replaces
     * the entry.
     */
    @Override
    public boolean onTaskIsCreateable(int taskKey, BaseTask task) {
        boolean isCreateable = true;
        BaseTask oldTask = taskQueue.get(taskKey);
        if (oldTask != null && oldTask.getStatus() != AsyncTask.Status.FINISHED) {
            isCreateable = false;
            Print.w(TAG, "Repeat the task presented in this activity taskKey=" + taskKey);
        } else {
            // 添加观察者
            FenteTix.taskObserver.addObserver(task);
            taskQueue.put(taskKey, task);
        }
        return isCreateable;
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        // Removed before any handling, so a request with the same key started from a result
        // handler is accepted.
        taskQueue.remove(taskKey);

        // Only statuses -1, -2 and -3 show the server message, and only when it is non-empty.
        // Other statuses are left to subclasses.
        switch (bean.getStatus()) {
            case -3:
            case -1:
                if (!TextUtils.isEmpty(bean.getMsg()))
                    showToast(bean.getMsg());
                break;
            case -2:
                if (!TextUtils.isEmpty(bean.getMsg()))
                    showToast(bean.getMsg());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (taskQueue != null && taskQueue.size() > 0) {
                // Every key still queued is cancelled through the shared observer. Exceptions are
                // swallowed so super.onDestroy always runs.
                int length = taskQueue.size();
                for (int i = 0; i < length; i++) {
                    FenteTix.taskObserver.cancelTask(taskQueue.keyAt(i));
                }
                taskQueue.clear();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param requestMethod 请求方式
     * @param beanClass 返回的结果对象的类型
     * @param parameter 请求的参数
     */
    public void requestAsync(int taskKey, String url, String requestMethod, Class<? extends BaseBean> beanClass,
            String... parameter) {
        RequestManager.getInstance().requestAsync(taskKey, url, requestMethod, this, beanClass, false, parameter);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param requestMethod 请求方式
     * @param beanClass 返回的结果对象的类型
     * @param isUseCache 是否使用本地缓存
     * @param parameter 请求的参数
     */
    public void requestAsync(int taskKey, String url, String requestMethod, Class<? extends BaseBean> beanClass, boolean isUseCache,
            String... parameter) {
        RequestManager.getInstance().requestAsync(taskKey, url, requestMethod, this, beanClass, isUseCache, parameter);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param requestMethod 请求方式
     * @param beanClass 返回的结果对象的类型
     */
    public void requestAsync(int taskKey, String url, String requestMethod, Class<? extends BaseBean> beanClass) {
        RequestManager.getInstance().requestAsync(taskKey, url, requestMethod, this, beanClass, false);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param requestMethod 请求方式
     * @param beanClass 返回的结果对象的类型
     * @param isUseCache 是否使用本地缓存
     */
    public void requestAsync(int taskKey, String url, String requestMethod, Class<? extends BaseBean> beanClass, boolean isUseCache) {
        RequestManager.getInstance().requestAsync(taskKey, url, requestMethod, this, beanClass, isUseCache);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param beanClass 返回的结果对象的类型
     * @param parameter 请求的参数
     */
    public void requestAsync(int taskKey, String url, Class<? extends BaseBean> beanClass, String... parameter) {
        // The overloads without a method send POST, and those without isUseCache pass false.
        requestAsync(taskKey, url, "POST", beanClass, parameter);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param beanClass 返回的结果对象的类型
     */
    public void requestAsync(int taskKey, String url, Class<? extends BaseBean> beanClass) {
        requestAsync(taskKey, url, "POST", beanClass);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param beanClass 返回的结果对象的类型
     * @param isUseCache 是否使用本地缓存
     * @param parameter 请求的参数
     */
    public void requestAsync(int taskKey, String url, Class<? extends BaseBean> beanClass, boolean isUseCache, String... parameter) {
        requestAsync(taskKey, url, "POST", beanClass, isUseCache, parameter);
    }

    /**
     * 请求异步任务
     * 
     * @param taskKey 任务键
     * @param url 请求的地址
     * @param beanClass 返回的结果引用
     * @param isUseCache 是否使用本地缓存
     */
    public void requestAsync(int taskKey, String url, Class<? extends BaseBean> beanClass, boolean isUseCache) {
        requestAsync(taskKey, url, "POST", beanClass, isUseCache);
    }
}
