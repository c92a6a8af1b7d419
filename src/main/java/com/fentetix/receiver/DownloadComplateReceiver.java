/*
 * Queues game APK downloads through the system DownloadManager and, when a broadcast carrying a
 * download id arrives, clears the records and opens the package installer for the finished file.
 * Two SPTool entries tie the steps together: DOWNLOAD_GAME_ID_ plus gameId holds the current
 * download id, and DOWNLOADING_ID_ plus that id holds the gameId. downloadGame reads them to
 * refuse a second download of a game still in progress. downloadGameApk writes both after
 * enqueueing, and onReceive blanks both once the id comes back.
 */
package com.fentetix.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fentetix.system.FenteTix;
import com.fentetix.utility.Print;
import com.fentetix.utility.PromptTool;
import com.fentetix.utility.SPTool;

import java.io.File;

/**
 * <p>@goal: 下载完成广播
 * <p>@description:
 */
@SuppressLint("NewApi")
public class DownloadComplateReceiver extends BroadcastReceiver {

    /**
     * Prefix for the gameId to download id mapping; 0 means no tracked download.
     */
    public static String DOWNLOAD_GAME_ID_ = "DOWNLOAD_GAME_ID_";
    // 保存downloadId对应的gameId
    public static String DOWNLOADING_ID = "DOWNLOADING_ID_";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which the check below treats as nothing to handle.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (downloadId > 0) {
            String gameId = SPTool.getString(DOWNLOADING_ID + downloadId, "");
            // 下载完成了,把下载id变为0
            SPTool.put(DOWNLOADING_ID + downloadId, "");
            SPTool.put(DOWNLOAD_GAME_ID_ + gameId, 0l);
            // Must match the name downloadGameApk gives setDestinationInExternalPublicDir, e.g.
            // gameId 42 gives .../Download/game_42.apk.
            String path = Environment.getExternalStorageDirectory() + "/Download/game_" + gameId + ".apk";
            // The installer opens only if the file is really there, so a failed or removed
            // download just clears the records.
            if (checkInstallFileExists(path)) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                context.startActivity(install);
            }
        }
    }

    public static void downloadGame(String downloadUrl, String gameName, String gameId) {
        if (TextUtils.isEmpty(downloadUrl)) {
            PromptTool.showToast("下载地址为空");
            return;
        } else if (TextUtils.isEmpty(gameId)) {
            PromptTool.showToast("游戏id为空");
            return;
        }
        gameName = TextUtils.isEmpty(gameName) ? "未知游戏" : gameName;
        DownloadManager downloadManager = (DownloadManager) FenteTix.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // 如果这个游戏正在下载中,都下载完成了,但还没安装,此时继续点击下载,提示正在下载中
        long oldDownloadId = SPTool.getLong(DOWNLOAD_GAME_ID_ + gameId, 0);// 判断是否正在下载
        // A stored id above 0 means a download was started earlier and onReceive has not yet
        // cleared it.
        if (oldDownloadId > 0) {
            String oldDownloadGameId = SPTool.getString(DOWNLOADING_ID + oldDownloadId, "");
            // Both must hold: the system still has a request that has not failed, and the reverse
            // entry still points at this game. Otherwise the stale records are reset and a fresh
            // download is queued.
            if (isDownloadIdDownloading(downloadManager, oldDownloadId) && gameId.equals(oldDownloadGameId)) {
                PromptTool.showToast("正在下载中...");
                return;
            } else {
                // 不在下载中,存的值都要置0
                SPTool.put(DOWNLOAD_GAME_ID_ + gameId, 0l);
                SPTool.put(DOWNLOADING_ID + oldDownloadId, "");
            }
        }
        downloadGameApk(downloadManager, downloadUrl, gameName, gameId);
    }

    private static void downloadGameApk(DownloadManager downloadManager, String url, String title, String gameId) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Mobile and Wi-Fi are allowed, but roaming is not.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);

        // 文件的类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is taken from the URL's extension and is null when the extension is not
        // recognised.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        // 通知
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);

        // 设置下载文件的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game_" + gameId + ".apk");
        request.setTitle(title);
        // enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID,
        // so both mappings are stored right after it.
        long downloadId = downloadManager.enqueue(request);
        SPTool.put(DOWNLOAD_GAME_ID_ + gameId, downloadId);
        SPTool.put(DOWNLOADING_ID + downloadId, gameId);// 保存downloadId对应的gameId
    }

    // 根据请求id 判断是否正在下载中
    private static boolean isDownloadIdDownloading(DownloadManager downloadManager, long downloadId) {
        boolean downloading = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // Any row counts as downloading, including paused or finished ones; only STATUS_FAILED
            // turns it back to false. A completed download that is not yet installed therefore
            // still blocks a new one.
            if (cursor.getCount() > 0) {// 有下载请求
                downloading = true;
                if (cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    // 有下载请求,但下载失败,视为不在下载中
                    downloading = false;
                }
            }
        } catch (Exception e) {
            // Query errors leave the result false, which lets a new download go ahead.
            Print.e("downloadGame", "error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloading;
    }

    // 检查文件是否存在
    private static boolean checkInstallFileExists(String path) {
        File apkFile = new File(path);
        return apkFile.exists();
    }

}
