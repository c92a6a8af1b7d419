/*
 * Creates files under the external storage root and streams a download into one while broadcasting
 * progress. Each path argument is appended to SDPATH, which is captured once in the constructor,
 * so callers pass paths relative to that root. write2SDFromInput creates the directory and file,
 * then copies the input stream in 4096-byte chunks. As it copies, it sends progress broadcasts on
 * the same action DownloadFileThread uses, without a file path.
 */
package com.fentetix.upgrade;

import android.content.Intent;
import android.os.Environment;

import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "FileUtils";
    /**
     * Ends with a slash, so relative names are appended directly.
     */
    private final String SDPATH;
    private static final int BUFFER_SIZE = 4096;

    public FileUtils() {
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile returns false rather than failing when the file already exists, and that
        // result is ignored.
        file.createNewFile();
        return file;
    }

    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last path segment; the parent must already exist, and a failure
        // is not reported.
        dir.mkdir();
        return dir;
    }

    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    public File write2SDFromInput(String path, String fileName, InputStream input, long fileSize) {
        File file = null;
        OutputStream output = null;
        long countFile = 0;
        // Bytes per percent of the expected size. The floor of 1 avoids division by zero when
        // fileSize is under 100: for example, 50 / 100 = 0, which is raised to 1.
        long onePercentage = Math.max(1, fileSize / 100);
        int current = 0;
        try {
            createSDDir(path);
            // createSDFile has already created the file, so the delete and the second
            // createNewFile below leave an empty file at this path.
            file = createSDFile(path + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            output = new FileOutputStream(file);
            byte buffer[] = new byte[BUFFER_SIZE];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
                countFile += temp;
                // Percent of the expected size, not capped, so it can pass 100 when more bytes
                // arrive than fileSize. Example: fileSize 1,000,000 gives onePercentage 10,000;
                // after 50,000 bytes, step is 5, which triggers a report and sets current to 5.
                long step = countFile / onePercentage;
                // report progress in steps of 5 percent
                if (step > current && step % 5 == 0) {
                    // A multiple of 5 is reported only if some read ends exactly on it; when one
                    // read spans such a value, which can happen when onePercentage is below the
                    // buffer size, that value is skipped.
                    current = (int) step;
                    Intent showDownloadNotify = new Intent("action_fentetix_notification_show_download_app");
                    showDownloadNotify.putExtra("extra_download_progress", current);
                    showDownloadNotify.putExtra("extra_download_state", 12626);
                    showDownloadNotify.putExtra("app", CommonTool.getPackageName());
                    FenteTix.appContext.sendBroadcast(showDownloadNotify);
                }
            }
            output.flush();
        } catch (Exception e) {
            Print.e(TAG, "write file error:", e);
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
