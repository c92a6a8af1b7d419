/*
 * Decides whether to offer an app upgrade and runs the dialog that starts it. checkAppUpgrade
 * filters the server's VersionBean through validity, date and version checks. showUpgradeDialog
 * then builds a dialog whose confirm button checks network, storage and free space before starting
 * a DownloadFileThread. Two dates kept in SPTool link the steps: the install date recorded on the
 * first automatic check, and the date an optional upgrade was last declined, which the dialog
 * writes and later automatic checks read. A forceUpdate value of 1 skips both date checks and
 * closes the calling activity once a download starts or the user exits.
 */
package com.fentetix.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.utility.PromptTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "UpgradeUtils";
    /**
     * Minimum free external storage in MB, compared with getSDFreeSize.
     */
    public static final int MIN_STORAGE_SIZE = 10;

    /**
     * Returns true only when the dialog is shown. An incomplete bean (missing version or URL, or
     * zero file size) counts as no upgrade, and its toast appears only for manual checks.
     */
    @SuppressWarnings("deprecation")
    public static final boolean checkAppUpgrade(final BaseActivity activity, final VersionBean bean, boolean isAutoCheck, final boolean isMainActivity) {
        if (bean == null || bean.getData() == null || TextUtils.isEmpty(bean.getData().getVersion()) || TextUtils.isEmpty(bean.getData().getUrl()) || bean.getData().getFileSize() == 0) {
            if (!isAutoCheck) {
                PromptTool.showToast(R.string.txt_about_new_version_alert);
            }
            return false;
        }

        // Only the value 1 marks a forced upgrade.
        final boolean isForceUpdate = bean.getData().getForceUpdate() == 1 ? true : false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatter.format(new Date());
        // Automatic checks of optional upgrades never prompt on the first day: the first call
        // stores today as the install date and returns false, and later calls on the same
        // yyyy-MM-dd date also return false.
        if (isAutoCheck && !isForceUpdate) {
            String installDate = SPTool.getString("key_install_date", null);
            if (TextUtils.isEmpty(installDate)) {
                SPTool.put("key_install_date", today);
                return false;
            } else {
                if (today.equals(installDate)) {
                    return false;
                }
            }
        }
        // Compares against the running app's version name; an equal, older or unparsable server
        // version ends the check here.
        if (!isVersionUpgrade(FenteTix.versionName, bean.getData().getVersion())) {
            if (!isAutoCheck) {
                PromptTool.showToast(R.string.txt_about_new_version_alert);
            }
            return false;
        }
        // The daily limit applies only when the network is reported available, networkType is not
        // 1, forceUpdate is exactly 0 and the check is automatic; a manual check for a newer
        // version always reaches the dialog.
        if (FenteTix.isNetworkAvaliable && FenteTix.networkType != 1 && bean.getData().getForceUpdate() == 0 && isAutoCheck) {
            // optional upgrades are offered at most once a day
            String previousAlertDate = SPTool.getString("key_privious_upgrade_alert_date", "");
            if (today.equals(previousAlertDate)) {
                return false;
            }
        }
        showUpgradeDialog(activity, bean, isMainActivity);
        return true;
    }

    public static final boolean isNetworkConnected() {
        boolean isAlive = false;
        ConnectivityManager conMan = (ConnectivityManager) FenteTix.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            isAlive = true;
        }
        return isAlive;
    }

    public static final boolean isWifiConnected() {
        boolean isWifiEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) FenteTix.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
            isWifiEnabled = true;
        }
        return isWifiEnabled;
    }

    private static void showUpgradeDialog(final BaseActivity activity, final VersionBean bean, final boolean isMainActivity) {
        final boolean isForceUpdate = bean.getData().getForceUpdate() == 1 ? true : false;
        StringBuilder sb = new StringBuilder();
        sb.append(FenteTix.appContext.getString(R.string.ver_latest) + "\t" + bean.getData().getVersion() + "\n\n");
        if (!TextUtils.isEmpty(bean.getData().getContent())) {
            sb.append(FenteTix.appContext.getString(R.string.ver_desc) + "\n" + bean.getData().getContent());
        } else {
            sb.append(FenteTix.appContext.getString(R.string.ver_desc_default));
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = null;
        builder.setTitle(activity.getString(R.string.UMUpdateTitle)).setMessage(sb.toString());
        builder.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isDownload is static, so a download started from any dialog blocks another until
                // its thread finishes.
                if (DownloadFileThread.isDownload) {
                    PromptTool.showToast(R.string.UMToast_IsUpdating);
                    return;
                }
                if (!isNetworkConnected()) {
                    PromptTool.showToast(R.string.upgrade_no_internet);
                } else if (!isSDCardExists()) {
                    PromptTool.showToast(R.string.sd_not_exists);           
                } else {
                    // The checks run in order: network, mounted storage, then at least 10 MB free.
                    // The first one that fails shows its toast and nothing starts.
                    if (getSDFreeSize() < MIN_STORAGE_SIZE) {
                        PromptTool.showToast(R.string.sd_space_empty);
                        return;
                    }
                    new DownloadFileThread(bean).start();
                    // For a forced upgrade, the activity closes right after the thread starts; the
                    // download continues on its own thread and reports through broadcasts.
                    if (isForceUpdate) {
                        if (isMainActivity) {
                            MainActivity.exitMainActivity(activity);
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        });
        // A forced upgrade offers Exit instead of Not now and cannot be cancelled, so the user
        // must choose one of the two buttons.
        if (isForceUpdate) {
            builder.setNegativeButton(R.string.UMUpdateExit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isMainActivity) {
                        MainActivity.exitMainActivity(activity);
                    } else {
                        activity.finish();
                    }
                }
            });
            dialog = builder.create();
            dialog.setCancelable(false);
        } else {
            builder.setNegativeButton(R.string.UMNotNow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String today = formatter.format(new Date());
                    // checkAppUpgrade compares this stored date with today to hold back automatic
                    // prompts for the rest of the day.
                    SPTool.put("key_privious_upgrade_alert_date", today);
                }
            });
            dialog = builder.create();
            dialog.setCancelable(true);
        }
        dialog.show();
    }
    
    public static boolean isSDCardExists(){
    	// Only the fully mounted state counts; a read-only mount reports a different state and
    	// returns false.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    // free space on external storage, in MB
    public static long getSDFreeSize(){
    	// Multiplies available blocks by block size and divides down to whole MB. For example,
    	// 5,120 blocks of 4,096 bytes is 20,971,520 bytes, which gives 20.
    	File path = Environment.getExternalStorageDirectory(); 
    	StatFs sf = new StatFs(path.getPath()); 
    	long blockSize = sf.getBlockSize(); 
    	long freeBlocks = sf.getAvailableBlocks(); 
    	return (freeBlocks * blockSize)/1024  /1024;	
    }

    /**
     * Compares the dot-separated numeric parts from left to right, treating missing parts as 0,
     * and returns true only if the server's first differing part is larger. For example, local 1.2
     * against server 1.10 gives true because 10 > 2, while 1.2.0 against 1.2 gives false because
     * all parts are equal. A non-numeric part makes parseInt throw, and an empty input skips the
     * loop; both give false.
     */
    public static boolean isVersionUpgrade(String vLocal, String vServer) {
        boolean isNeedUpgrade = false;
        if (!TextUtils.isEmpty(vLocal) && !TextUtils.isEmpty(vServer)) {
            try {
                String[] vLocalStrings = vLocal.split("\\.");
                String[] vServerStrings = vServer.split("\\.");
                int length = Math.max(vLocalStrings.length, vServerStrings.length);
                for (int i = 0; i < length; i++) {
                    int vL = i < vLocalStrings.length ? Integer.parseInt(vLocalStrings[i]) : 0;
                    int vS = i < vServerStrings.length ? Integer.parseInt(vServerStrings[i]) : 0;
                    if (vS > vL) {
                        isNeedUpgrade = true;
                        break;
                    } else {
                        if (vS < vL) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                isNeedUpgrade = false;
            }
        }
        return isNeedUpgrade;
    }
}
