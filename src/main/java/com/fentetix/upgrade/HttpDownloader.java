/*
 * Fetches data over HTTP with HttpURLConnection, either as text or streamed into a file through
 * FileUtils. downFile first opens a connection only to learn the expected size for progress
 * reporting and closes that stream. It then opens a second connection through
 * getInputStreamFromURL and passes that stream to FileUtils.write2SDFromInput. The url field is
 * overwritten by each call. Failures come back as return values rather than exceptions: an empty
 * or partial string, a null stream, or -1.
 */
package com.fentetix.upgrade;

import com.fentetix.utility.Print;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
    private static final boolean DEBUG = false;
    private static final String TAG = "HttpDownloader";
    private URL url = null;

    /**
     * Joins the response lines with no separator, so line breaks are lost; on any error it returns
     * whatever was read before the failure, possibly an empty string.
     */
    public String download(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            url = new URL(urlStr);

            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public int downFile(String urlStr, String path, String fileName, long size) {
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            long fileSize = 0;
            try {           
                url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                inputStream = conn.getInputStream();
                // getContentLength returns -1 when the length is unknown, so a non-positive value
                // falls back to 3000 * 2000 = 6,000,000.
                fileSize = conn.getContentLength();
                if (fileSize <= 0) {
                    fileSize = 3000 * 2000;
                }
                // A non-zero size from the caller always takes precedence over the header value.
                if (size != 0) {
                    fileSize = size;
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If this first request fails, the same precedence applies without the header (the
                // caller's size, else 6,000,000), and the download is still attempted below.
                fileSize = size != 0 ? size : 3000 * 2000;
            }
            // This can be null if the second connection fails; write2SDFromInput then fails on the
            // read and returns null, which gives -1.
            inputStream = getInputStreamFromURL(urlStr);
            File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream, fileSize);
            if (resultFile == null) {
                return -1;
            }
        } catch (Exception e) {
            Print.e(TAG, "write file error:", e);
            return -1;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Print.e(TAG, "close input steam error:", e);
            }
        }
        // 0 means the stream was copied to its end; the byte count is not checked against the
        // expected size.
        return 0;
    }

    /**
     * Returns null when the URL is malformed or the connection cannot be opened; otherwise the
     * caller must close the returned stream.
     */
    public InputStream getInputStreamFromURL(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
