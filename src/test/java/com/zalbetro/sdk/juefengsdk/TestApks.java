package com.zalbetro.sdk.juefengsdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small APK-shaped zip files carrying a channel the ways the packers do. */
final class TestApks {

    /**
     * @param sdkInfo  content of META-INF/sdk_66096/sdkInfo.txt, or null for no such entry
     * @param comment  channel appended to the zip comment with its 2-byte length, or null
     * @param v2       channel in a v2 signing block pair (ID 0x881155ff), or null
     */
    static File write(File file, String sdkInfo, String comment, String v2) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            if (sdkInfo != null) {
                zip.putNextEntry(new ZipEntry("META-INF/sdk_66096/sdkInfo.txt"));
                zip.write(sdkInfo.getBytes(StandardCharsets.UTF_8));
            }
            if (comment != null) {
                zip.setComment(comment + (char) comment.length() + (char) 0);
            }
        }
        byte[] apk = bytes.toByteArray();
        if (v2 != null) {
            apk = withSigningBlock(apk, v2.getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        return file;
    }

    private static byte[] withSigningBlock(byte[] zip, byte[] channel) {
        int eocd = zip.length - 22;
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int centralDir = in.getInt(eocd + 16);
        int pairLength = 8 + 4 + channel.length;
        ByteBuffer block = ByteBuffer.allocate(8 + pairLength + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        long size = block.capacity() - 8;
        block.putLong(size).putLong(4 + channel.length).putInt(0x881155ff).put(channel).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        out.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return out.array();
    }
}
