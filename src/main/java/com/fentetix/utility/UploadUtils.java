/*
 * Sends a file and form parameters to an API through the app's shared HTTP client, parses the
 * response and reports the result to a listener. upload runs synchronously. UploadRunnable holds
 * the same arguments so the call can run on another thread, and the listener is then called on
 * that thread.
 */
package com.fentetix.utility;

import com.google.gson.Gson;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UploadUtils {
    public interface OnUploadListener {
        void uploadSuccessful(BaseBean baseBean);

        void uploadFailure(BaseBean baseBean);

        void uploadFileNotExist(String msg);
    }

    /**
     * When isOnlyPamars is true, both file checks are skipped and the request is sent with
     * whatever file was passed.
     */
    public static void upload(String api, File file, boolean isOnlyPamars, Class<? extends BaseBean> clazz,
            ArrayList<BasicNameValuePair> params, OnUploadListener listener) {
        if (!isOnlyPamars) {
            if (file == null || !file.exists()) {
                if (listener != null) {
                    listener.uploadFileNotExist("上传文件不存在,请尝试重新选择...");
                    return;
                }
            }

            if (file.length() == 0) {
                if (listener != null) {
                    listener.uploadFileNotExist("上传文件大小无效,请尝试重新选择...");
                    return;
                }
            }
        }

        try {
            // The response becomes a JSON string, which Gson maps onto clazz, so clazz decides
            // which fields are filled.
            String result = FenteTix.httpClient.upload(api, file, params).asJSONObject().toString();
            BaseBean baseBean = new Gson().fromJson(result, clazz);
            // A bean whose status is not successful is passed to uploadFailure.
            if (baseBean.isStatusSuccess() && listener != null) {
                listener.uploadSuccessful(baseBean);
            } else {
                if (listener != null) {
                    listener.uploadFailure(baseBean);
                }
            }
        } catch (Exception e) {
            // Network, parsing and null-bean errors all end here as uploadFailure(null), so a
            // listener must accept a null bean.
            if (listener != null) {
                listener.uploadFailure(null);
            }
        }

    }

    public static class UploadRunnable implements Runnable {
        private File file;
        private String url;
        private Class<? extends BaseBean> clazz;
        private boolean isOnlyPamars;
        private OnUploadListener listener;
        private ArrayList<BasicNameValuePair> params;

        public UploadRunnable(String url, File file, boolean isOnlyPamars, Class<? extends BaseBean> clazz,
                ArrayList<BasicNameValuePair> params, OnUploadListener listener) {
            this.file = file;
            this.url = url;
            this.clazz = clazz;
            this.isOnlyPamars = isOnlyPamars;
            this.listener = listener;
            this.params = params;
        }

        @Override
        public void run() {
            upload(url, file, isOnlyPamars, clazz, params, listener);
        }

    }

}
