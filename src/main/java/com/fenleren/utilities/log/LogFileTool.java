/*
 * Appends timestamped log lines to a file in the app's private storage and can upload that file as
 * a multipart form. Logger.init calls init to bind the context and file name; before that, append
 * and appendContextInfo do nothing and uploads fail. Each append opens and closes the file inside
 * a synchronized method. Uploads run on their own thread and read the server host from a
 * properties asset on each upload.
 */
package com.fenleren.utilities.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 日志文件：Logger.file写入的内容按行追加到应用私有目录下的log/&lt;tag&gt;.log，
 * 反馈时可附上设备信息并上传到服务器的upload接口（地址取assets/file/app.properties的SERVER_HOST + "upload"）。
 */
public class LogFileTool {

    private static final String TAG = "LogFileTool";
    private static final String PROPERTIES = "file/app.properties";

    /**
     * Lazily created single instance, shared by Logger and by every caller of getInstance.
     */
    private static LogFileTool instance;

    private Context context;
    private File logFile;

    private LogFileTool() {
    }

    public static synchronized LogFileTool getInstance() {
        if (instance == null) {
            instance = new LogFileTool();
        }
        return instance;
    }

    /**
     * Package-private, so within this package only Logger binds the file; keeping the application
     * context avoids holding an activity. Calling it again switches to a new file name.
     */
    void init(Context context, String name) {
        this.context = context.getApplicationContext();
        File dir = new File(this.context.getFilesDir(), "log");
        // mkdirs returns false when the directory already exists, and that result is ignored; the
        // file itself is created by the first append.
        dir.mkdirs();
        logFile = new File(dir, name + ".log");
    }

    /**
     * 追加一行：时间 tag: 内容。Logger未init时不写。
     */
    public synchronized void append(String tag, String message) {
        if (logFile == null) {
            return;
        }
        // A new formatter on every call. Because the method is synchronized, lines written through
        // this instance do not interleave.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so earlier lines, including those from previous
            // app runs, are kept.
            writer = new FileWriter(logFile, true);
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "append failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 追加设备与应用信息（机型、系统版本、应用版本）
     */
    public void appendContextInfo() {
        if (context == null) {
            return;
        }
        String appVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, appVersion stays empty and the line is still written.
            appVersion = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            Log.e(TAG, "no package info", e);
        }
        append(TAG, "model:" + Build.MANUFACTURER + " " + Build.MODEL + " android:" + Build.VERSION.RELEASE
                + "(" + Build.VERSION.SDK_INT + ") app:" + context.getPackageName() + " " + appVersion);
    }

    /**
     * 在后台线程上传日志文件，文件名带上用户名；不等待结果
     */
    public void uploadLogAsync(final String userName) {
        // The caller gets no result: the boolean from uploadLog is dropped, and failures show up
        // only in logcat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLog(userName);
            }
        }, "LogUpload").start();
    }

    /**
     * 上传日志文件，成功返回true
     */
    private boolean uploadLog(String userName) {
        String url = getUploadUrl();
        if (url == null || logFile == null || !logFile.exists()) {
            Log.e(TAG, "log not uploaded: " + (url == null ? "no upload url" : "no log file"));
            return false;
        }
        // The upload name joins the user name and the local time to the second, e.g. userName "u1"
        // gives u1_ followed by 14 digits and .log.
        String fileName = userName + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
        // Two form fields: userName as text, and the whole log file as text/plain under the
        // generated name.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userName", userName)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("text/plain"), logFile))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            // execute blocks until the server answers, which is why uploads run off the caller's
            // thread; a new OkHttpClient is made for each upload. Only a 2xx status counts as
            // success, and the response is closed to release the connection.
            Response response = new OkHttpClient().newCall(request).execute();
            boolean ok = response.isSuccessful();
            response.close();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "upload failed", e);
            return false;
        }
    }

    private String getUploadUrl() {
        if (context == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            // A missing asset or a read error gives null, which uploadLog reports as having no
            // upload URL.
            InputStream in = context.getAssets().open(PROPERTIES);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            return null;
        }
        String host = properties.getProperty("SERVER_HOST");
        // The host is used as a plain prefix with no separator added, so SERVER_HOST must end with
        // a slash; a value ending in "/api/" yields a URL ending in "/api/upload".
        return host == null ? null : host + "upload";
    }
}
