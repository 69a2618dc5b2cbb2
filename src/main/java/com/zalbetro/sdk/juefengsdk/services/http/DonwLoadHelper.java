/*
 * Opens a download stream and records progress data in the passed DownloadInfo. A nonzero
 * currentPosition resumes the download with a Range header. Otherwise the length the server
 * reports is stored as info.size.
 */
package com.zalbetro.sdk.juefengsdk.services.http;

import com.zalbetro.sdk.juefengsdk.services.bean.DownloadInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DonwLoadHelper {
    public static InputStream download(String urlPath, DownloadInfo info) {
        InputStream is = null;

        URL url;
        try {
            url = new URL(urlPath);

            URLConnection conn = url.openConnection();
            // The header has to be added before getInputStream, which connects. For example,
            // position 1000 and size 5000 send bytes=1000-5000.
            if (info.currentPosition != 0) {
                conn.addRequestProperty("Range", "bytes=" + info.currentPosition + "-"
                        + info.size);
                is = conn.getInputStream();
            } else {
                is = conn.getInputStream();

                int contentLength = conn.getContentLength();
                // getContentLength gives -1 when the length is unknown, so info.size then keeps
                // its old value.
                if (contentLength > 0) {
                    info.size = contentLength + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is null when any step failed, and the caller closes any stream that is
        // returned.
        return is;
    }
}
