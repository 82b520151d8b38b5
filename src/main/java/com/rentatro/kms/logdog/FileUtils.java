package com.rentatro.kms.logdog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Appends the text, UTF-8 encoded, creating the file when it is missing. A failure is logged.
     */
    public static void writeToFile(File file, String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e("FileUtils", "Writing " + file + " failed.", e);
        }
    }
}
