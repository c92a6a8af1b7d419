/*
 * Downloads an upgrade APK on a background thread and reports each stage as a broadcast. run
 * builds the target path in the external storage Download folder from the package name and the
 * bean's version, hands the URL and expected size to HttpDownloader.downFile, and turns its 0 or
 * -1 result into a final state broadcast. The static isDownload flag stays true while run
 * executes, so the upgrade dialog can refuse to start a second download.
 */
package com.fentetix.upgrade;

import android.content.Intent;
import android.os.Environment;

import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;

import java.io.File;

public class DownloadFileThread extends Thread {
    private static final boolean DEBUG = false;
    private static final String TAG = "TAG";
    /**
     * Shared by all instances; it is true from the start of run until its finally block, whatever
     * the outcome.
     */
    public static boolean isDownload = false;
    private VersionBean bean;
    private String filePath = null;

    public DownloadFileThread(VersionBean bean) {
        super("APP_UPGRADE_THREAD");
        this.bean = bean;
    }

    @Override
    public void run() {
        super.run();
        // A null bean makes run do nothing: no broadcast is sent and isDownload is left unchanged.
        if (bean != null) {
            try {
                isDownload = true;
                // This first broadcast goes out before filePath is assigned, so it carries a null
                // file path.
                sendDownloadState(12625, 0);
                String SD = Environment.getExternalStorageDirectory() + "/Download";
                File localfile = new File(SD);
                if (!localfile.exists()) {
                    localfile.mkdir();
                }

                // For a package name p and version 2.1 the file name is p_2.1.apk.
                String apkFileName = CommonTool.getPackageName() + "_" + bean.getData().getVersion() + ".apk";
                filePath = SD + "/" + apkFileName;
                HttpDownloader downloader = new HttpDownloader();
                // The path is relative to the external storage root, matching SD above; downFile
                // returns 0 on success and -1 on any failure.
                int result = downloader.downFile(bean.getData().getUrl(), "Download/", apkFileName, bean
                        .getData().getFileSize());
                if (result == 0) {
                    sendDownloadState(12627, 100);
                } else {
                    sendDownloadState(12628, 100);
                }
            } catch (Exception e) {
                Print.e(TAG, "upgrade error:", e);
                sendDownloadState(12628, 0);
            } finally {
                isDownload = false;
            }
        }
    }

    /**
     * Every state change goes out through this broadcast, with the current filePath and package
     * name.
     */
    private void sendDownloadState(int state, int progress) {
        Intent showDownloadNotify = new Intent("action_fentetix_notification_show_download_app");
        showDownloadNotify.putExtra("extra_download_state", state);
        showDownloadNotify.putExtra("extra_download_progress", progress);
        showDownloadNotify.putExtra("extra_download_filepath", filePath);
        showDownloadNotify.putExtra("app", CommonTool.getPackageName());
        FenteTix.appContext.sendBroadcast(showDownloadNotify);
    }
}
