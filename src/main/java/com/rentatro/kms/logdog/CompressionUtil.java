/*
 * Converts text to gzip bytes and back, using UTF-8 on both sides so that a round trip returns the
 * original string. Input that is not gzip data makes decompress throw an IOException.
 */
package com.rentatro.kms.logdog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class CompressionUtil {

    protected static byte[] compress(String input) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The gzip stream must be closed before toByteArray is called, because closing it writes
        // the gzip trailer.
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            gzipOutputStream.write(input.getBytes(StandardCharsets.UTF_8));
        }

        return outputStream.toByteArray();
    }

    protected static String decompress(byte[] compressed) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[256];
            int len;
            while ((len = gzipInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        }

        // Decoding waits until every chunk has been collected, so a character split between two
        // 256-byte reads is rebuilt intact.
        return outputStream.toString(StandardCharsets.UTF_8.name());
    }
}
