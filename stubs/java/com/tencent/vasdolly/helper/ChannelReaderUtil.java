/*
 * Stand-in for the channel reader of the VasDolly channel packer (not served by any registry).
 * Written for this project from how the SDK calls it: it reads the channel string that the packer
 * stores as an ID-value pair in the APK Signature Scheme v2 signing block of the installed APK.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {

    /** ID of the channel pair in the signing block. */
    static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel of the installed APK, or null when it has none; never throws.
     */
    public static String getChannelByV2(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            return readChannel(apk);
        } catch (Exception e) {
            return null;
        }
    }

    static String readChannel(RandomAccessFile apk) throws Exception {
        long centralDirOffset = findCentralDirOffset(apk);
        if (centralDirOffset < 32) {
            return null;
        }
        // The signing block ends right before the central directory: ... size (8) | magic (16)
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        // The block is size (8) | pairs | size (8) | magic (16), and the size counts all but itself
        ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            int id = pairs.getInt();
            if (pairLength < 4 || pairLength - 4 > pairs.remaining()) {
                return null;
            }
            byte[] value = new byte[(int) (pairLength - 4)];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static long findCentralDirOffset(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        int maxCommentLength = (int) Math.min(0xffff, length - EOCD_MIN_SIZE);
        for (int comment = 0; comment <= maxCommentLength; comment++) {
            long eocd = length - EOCD_MIN_SIZE - comment;
            ByteBuffer record = read(apk, eocd, EOCD_MIN_SIZE);
            if (record.getInt(0) == EOCD_MAGIC && (record.getShort(20) & 0xffff) == comment) {
                return record.getInt(16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
