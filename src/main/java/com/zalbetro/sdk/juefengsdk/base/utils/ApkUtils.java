/*
 * Reads a string stored at the end of the app's own package file, whose last two bytes give its
 * length little-endian; readApkComment returns it or null, and closeQuietly only logs close
 * errors.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkUtils {

    // 关闭IO流
    public static boolean closeQuietly(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                Log.e("IOUtils", e.getMessage());
            }
        }
        return true;
    }

    // 读取APK文件末尾写入的内容：最后两个字节为内容长度（小端），其前为内容本身
    public static String readApkComment(Context context) {
        RandomAccessFile raf = null;
        File file = new File(context.getPackageCodePath());
        String channelName = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long index = raf.length();
            byte[] buffer = new byte[2];
            index -= buffer.length;
            raf.seek(index);
            raf.readFully(buffer);
            short commentLen = readLittleEndianShort(buffer, 0);
            // A length with the high bit set comes out negative, so the array allocation throws
            // and the catch leaves null.
            buffer = new byte[commentLen];
            // Example: a 1000-byte file ending in bytes 05 00 gives length 5, so bytes 993 to 997
            // are read as the string.
            index -= buffer.length;
            raf.seek(index);
            raf.readFully(buffer);
            channelName = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelName;
    }

    /**
     * Bytes 34 12 at off yield 0x1234.
     */
    private static short readLittleEndianShort(byte[] bs, int off) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bs[off]);
        buffer.put(bs[off + 1]);
        return buffer.getShort(0);
    }
}
