/*
 * Sends a feedback report when a broadcast arrives. onReceive builds a POST whose URL query
 * carries device and app identification. The multipart body holds the user text, a device header
 * and a log file. The request is enqueued with this receiver as the OkHttp callback. The log part
 * is recent logcat output, optionally followed by in-memory logs and up to about 64 KiB of a
 * player dump file, which is deleted after reading. Responses and failures are only logged.
 */
package com.talnemex.libfeedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libokhttp.OkHttp;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.log.MemoryLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackReceiver extends BroadcastReceiver implements Callback {

    /**
     * Asks logcat for its last 2000 lines with timestamps; LogTv.readProcess runs this command.
     */
    private static final String[] CMD_LOGCAT = new String[]{
            "logcat",
            "-t",
            String.valueOf(2000),
            "-v",
            "time",
            "brief"};

    @Override
    public void onReceive(Context context, Intent intent) {
        // The URL and body are built synchronously here, including the logcat read and the dump
        // copy; any exception is logged and no request is sent.
        try {
            Call call = OkHttp.createDefaultOkHttpClient().newCall(new Request.Builder()
                    .url(createFeedbackUrl(context, intent))
                    .post(createFeedbackEntry(intent))
                    .build());
            // enqueue returns at once, and the outcome arrives later in onFailure or onResponse.
            call.enqueue(this);
        } catch (Throwable e) {
            LogTv.e(this, e);
        }
    }

    private RequestBody createFeedbackEntry(Intent intent) throws IOException {
        // The boundary is elapsed milliseconds in base 36; for example, 1000000 ms gives
        // {{{lfls}}}.
        String boundary = String.format("{{{%s}}}", Long.toString(SystemClock.elapsedRealtime(), 36));
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary)
                .setType(MediaType.parse("multipart/form-data; charset=utf-8"));
        String userText = intent.getStringExtra("value");
        // A missing or empty "value" extra becomes a fixed marker text, matching the
        // email-instead-of-hash choice in createFeedbackUrl.
        if (TextUtils.isEmpty(userText)) {
            userText = "'#Dev-Mode";
        }
        // Both text parts are Base64 with Base64.DEFAULT, which inserts line breaks; the log file
        // part is sent raw as text/plain.
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"user_text\""),
                RequestBody.create(null, getBase64(userText)));
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"dev_data\""),
                RequestBody.create(null, getBase64DevData()));
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"user_log_file\"; filename=\"tvlog.txt\""),
                RequestBody.create(MediaType.parse("text/plain"), getLogs()));
        return builder.build();
    }

    private byte[] getLogs() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(65536);
        StringBuilder sb = new StringBuilder(4000);
        sb = LogTv.readProcess(sb, CMD_LOGCAT);
        // In-memory logs are appended only when logging is enabled.
        if (LogTv.isLogEnabled()) {
            MemoryLogger.getInstance().getLogWriter().appendLogs(sb);
        }
        // getBytes uses the platform default charset.
        byteArrayOutputStream.write(sb.toString().getBytes());
        byteArrayOutputStream = addPlayerDump(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private ByteArrayOutputStream addPlayerDump(ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            File dir = ApplicationBase.getInstance().getDir("files", Context.MODE_PRIVATE);
            if (dir != null && dir.exists()) {
                String dumpPath = null;
                // Searches the app's private "files" directory for a regular file named dump.dat.
                for (File file : dir.listFiles()) {
                    if (file.isFile() && TextUtils.equals(file.getName(), "dump.dat")) {
                        dumpPath = file.getPath();
                        break;
                    }
                }
                if (dumpPath != null) {
                    fileInputStream = new FileInputStream(dumpPath);
                    byteArrayOutputStream.write("\n*** player dump begin ***\n".getBytes());
                    byte[] buffer = new byte[4096];
                    int total = 0;
                    // Copy at most 64 KiB of the dump.
                    while (total < 65536) {
                        // Example: a 100 KiB dump is read in 4096-byte chunks, and after 16 full
                        // chunks the total reaches 65536 and copying stops. Short reads can let
                        // the final total exceed 65536 by less than one buffer.
                        int bytesRead = fileInputStream.read(buffer, 0, buffer.length);
                        if (bytesRead > 0) {
                            total += bytesRead;
                            byteArrayOutputStream.write(buffer, 0, bytesRead);
                        } else {
                            break;
                        }
                    }
                    byteArrayOutputStream.write("\n*** player dump end ***\n".getBytes());
                    // Deleting the dump after copying keeps later reports from attaching it again.
                    new File(dumpPath).delete();
                }
            }
        } catch (Throwable e) {
        }
        if (fileInputStream != null) {
            fileInputStream.close();
        }
        return byteArrayOutputStream;
    }

    private byte[] getBase64DevData() {
        return getBase64(LogTv.createLogHeader(new StringBuilder(4000), ApplicationBase.getInstance()).toString());
    }

    private String createFeedbackUrl(Context context, Intent intent) throws PackageManager.NameNotFoundException {
        Uri.Builder url = Uri.parse("http://rpc.feedback.example/logs/submit").buildUpon();
        String value = intent.getStringExtra("value");
        // With no "value" extra a fixed email parameter is sent; otherwise the value is sent as
        // hash.
        if (TextUtils.isEmpty(value)) {
            url.appendQueryParameter("email", "bugs.android@feedback.example");
        } else {
            url.appendQueryParameter("hash", value);
        }
        // A NameNotFoundException propagates to onReceive, which logs it and sends nothing.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String version = ApplicationInfoHelper.getVersionName(context) + "(" + String.valueOf(info.versionCode) + ")";
        url.appendQueryParameter("did", DeviceIdUtils.getDeviceId(context));
        url.appendQueryParameter("appversion", version);
        url.appendQueryParameter("appname", ApplicationInfoHelper.getAppName(context));
        url.appendQueryParameter("storefront", ApplicationInfoHelper.getStoreFront(context));
        url.appendQueryParameter("language", ApplicationInfoHelper.getLanguage(context));
        url.appendQueryParameter("platform", ApplicationInfoHelper.getPlatform(context));
        // The device parameter is added only when the stored "device" preference is non-empty.
        String deviceNameRu = PreferenceUtil.getString("device");
        if (!TextUtils.isEmpty(deviceNameRu)) {
            url.appendQueryParameter("device", deviceNameRu);
        }

        return url.toString();
    }

    private byte[] getBase64(String actual) {
        return Base64.encode(actual.getBytes(), Base64.DEFAULT);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        LogTv.e(this, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // body().string() consumes the body and can throw an IOException out of this callback.
        if (response.isSuccessful()) {
            LogTv.d(this, "ticket successfully created, body", (response.body() != null) ? response.body().string() : "null", "message = ", response.message());
        } else {
            LogTv.e(this, "ticket is not created, body", (response.body() != null) ? response.body().string() : "null", "message = ", response.message());
        }
    }
}
