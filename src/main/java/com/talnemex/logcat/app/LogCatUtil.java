/*
 * Collects device properties and logcat buffers as text in a StringBuilder and writes the finished
 * text to a password-protected zip archive. The section methods append to the builder they are
 * given and return it, so calls can be chained. Process output is read through LogTv.readProcess.
 */
package com.talnemex.logcat.app;

import android.text.TextUtils;

import com.talnemex.utils.LogTv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class LogCatUtil {

    public static StringBuilder getLogCatSys(StringBuilder builder) {
        return getLogCat(builder, "system");
    }

    public static StringBuilder getLogCatMain(StringBuilder builder) {
        return getLogCat(builder, "main");
    }

    public static StringBuilder addProps(StringBuilder builder) {
        builder.append("===================================\n").append("*********** GETPROP ************\n").append("===================================\n");
        // The output of "getprop" follows the banner, and a blank line closes the section.
        return readProcess(builder, new String[]{"getprop"}).append("\n");
    }

    public static boolean writeToFile(final String path, StringBuilder data) {
        // An empty or null path returns false before anything is written.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // getBytes uses the platform's default charset.
        final ByteArrayInputStream in = new ByteArrayInputStream(data.toString().getBytes());
        ZipFile zipFile = null;
        try {
            // Deleting the old archive first makes zip4j create a new file instead of adding a
            // second entry to an existing one.
            deleteIfExists(path);
            zipFile = new ZipFile(path);
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setFileNameInZip("logcat.log");
            // The entry's data comes from the in-memory stream and is stored as logcat.log inside
            // the archive.
            parameters.setSourceExternalStream(true);
            // Uses standard zip encryption with the fixed password set below.
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");

            zipFile.addStream(in, parameters);

        } catch (Exception e) {
            // Any failure is logged and returned as false; the stream is still closed in finally.
            LogTv.e("LogCatUtil", e);
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private static void deleteIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static StringBuilder getLogCat(StringBuilder builder, String type) {
        // A null builder is replaced with a new one, so the logcat text is still returned.
        if (builder == null) {
            builder = new StringBuilder();
        }

        builder.append("\n");
        // "-t 5000" dumps the most recent 5000 lines of the chosen buffer without waiting for new
        // ones, and "-v time" puts a timestamp on each line.
        String[] command = new String[]{"logcat", "-t", String.valueOf(5000), "-b", type, "-v", "time", "brief"};

        // The command is written first, such as "[logcat, -t, 5000, -b, main, -v, time, brief]",
        // so the log shows which buffer follows.
        builder.append(Arrays.toString(command));
        builder.append("\n");

        return readProcess(builder, command);
    }

    private static StringBuilder readProcess(StringBuilder builder, String[] params) {
        return LogTv.readProcess(builder, params);
    }
}
