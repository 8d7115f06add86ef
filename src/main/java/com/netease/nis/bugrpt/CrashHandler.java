/*
 * Installs itself as the process-wide uncaught-exception handler and turns Java crashes, caught
 * exceptions, user logs and WebView script errors into encrypted JSON reports posted to a remote
 * endpoint. Each report goes through the same path: a CrashReport is wrapped in a
 * CrashHandleThread, which checks a per-day quota, builds the request body (head, SDK version map,
 * encrypted data) and posts it. If the post fails, the body is saved under the app's crashlog
 * directory, and init resends saved logs on a later start. init must run first, because it sets
 * the context, the shared UserStrategy and the log directory that every later step reads.
 */
package com.netease.nis.bugrpt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.nis.bugrpt.report.ReportScheduler;
import com.netease.nis.bugrpt.report.ReportTask;
import com.netease.nis.bugrpt.util.AppInfo;
import com.netease.nis.bugrpt.util.Codec;
import com.netease.nis.bugrpt.util.CrashLogStore;
import com.netease.nis.bugrpt.util.DeviceInfo;
import com.netease.nis.bugrpt.util.ExceptionUtil;
import com.netease.nis.bugrpt.util.HttpClient;
import com.netease.nis.bugrpt.util.NetConfig;
import com.netease.nis.bugrpt.util.SysLogReader;
import com.netease.nis.bugrpt.crash.JS.H5JavaScriptInterface;
import com.netease.nis.bugrpt.crash.CrashReport;
import com.netease.nis.bugrpt.crash.anr.AnrMonitor;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton. The public static methods all go through getInstance, so
 * they share one context, one parameter map and one strategy.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    public static final String SDK_NAME = "bugrpt";
    public static final String SDK_VERSION = "3.7";
    /**
     * Set by the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain an instance.
     */
    private static CrashHandler instance;
    /**
     * Static and shared by all static setters. It stays null until init assigns it, so setUserTag,
     * setUserScene, addUserParam and setUserTrackLog do nothing before init.
     */
    private static UserStrategy userStrategy = null;
    /**
     * The handler that was installed before this one. uncaughtException hands every crash on to
     * it, so the platform's normal crash handling still runs.
     */
    private UncaughtExceptionHandler defaultHandler;
    private boolean debugFlag = false;

    /**
     * Stays null until init runs. sendReportsToServer and asySendReportToServer return false while
     * it is null.
     */
    Context context = null;
    /**
     * Maps a component name to its version string. getSdkVersionJson sends it with every report,
     * and it is also passed to each ReportTask.
     */
    JSONObject customParams = new JSONObject();

    /**
     * Set in init and sent as STARTTIME in every machine-info block, next to the CRASHTIME taken
     * when the report is built.
     */
    private long startTime = 0;

    /**
     * Daily quota for reports that count against the limit; only successful posts of types other
     * than userlog and catched increment the counter.
     */
    private static final int MAX_CRASHES_PER_DAY = 1000;
    private static final int KB = 1024;
    /**
     * 96 * 1024 = 98304 characters. buildReportData cuts crash text longer than this.
     */
    private static final int MAX_REPORT_LENGTH = 96 * KB;

    /**
     * Stays empty if getFilesDir returns null or throws. Failed report bodies are saved to this
     * path and resent from it.
     */
    String crashLogDir = "";
    private boolean initialized = false;
    /**
     * Runs asynchronous report threads and the first ReportTask. A cached pool grows as needed, so
     * a slow post does not block the next one.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Created only on the just-after-midnight start path, with two threads for the delayed and
     * chained report tasks.
     */
    ScheduledExecutorService scheduler = null;
    ReportScheduler reportScheduler = null;
    private AnrMonitor anrMonitor = null;
    /**
     * In-memory diagnostic lines about report sizes and errors. It is separate from the user track
     * log, and dumpLogsOnOom copies it there only for out-of-memory crashes.
     */
    private List breadcrumbs = new ArrayList(16);
    /**
     * The last URL that setJavascriptMonitor saw. A repeat call for the same page returns true
     * without registering the bridge again.
     */
    private static String lastWebViewUrl = null;
    /**
     * Serialises the read and write of the CrashTimes preferences between concurrent report
     * threads.
     */
    private final ReentrantLock crashTimesLock = new ReentrantLock();

    private CrashHandler() {
    }

    /**
     * Not synchronized: two threads racing on the first call could each create an instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Convenience entry that runs full initialisation with a default strategy built from the
     * context.
     */
    public static void init(Context context){
        CrashHandler crashHandler = getInstance();
        if (crashHandler != null)
            crashHandler.init(context, null, "");

    }

    /**
     * Builds a strategy from the application context, not the passed context, so the strategy does
     * not hold on to an activity.
     */
    public static void agentInit(Context context, String appName, String appVersion, String tag) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler != null) {
            Context appContext = context.getApplicationContext();
            UserStrategy userStrategy = new UserStrategy(appContext);
            if (appName != "")
                userStrategy.setAppId(appName);
            if (tag.startsWith(""))
                crashHandler.putParam("", appVersion);
            else
                crashHandler.putParam(tag, appVersion);
            crashHandler.init(appContext, userStrategy ,"");
        }
    }

    /**
     * Like init(Context), but with a caller-supplied strategy; a null strategy falls back to a
     * default one inside init.
     */
    public static void init(Context context, UserStrategy userStrategy) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler != null)
            crashHandler.init(context, userStrategy, "");

    }

    /**
     * @param context
     * @param strategy
     * @param semanticType
     * handle crash logs of your application
     */
    public void init(Context context, UserStrategy strategy, String semanticType) {
        // Makes repeated init calls no-ops. The flag is set only at the very end, so a call that
        // throws midway can be retried.
        if (initialized)
            return;
        this.context = context;
        if (strategy != null)
            this.userStrategy = strategy;
        else
            this.userStrategy = new UserStrategy(this.context);
        // Records the Java SDK version so getSdkVersionJson reports it as "java":"java:3.7".
        putParam("java", SDK_VERSION);
        String wrapperVersion = getWrapperVersion();
        this.userStrategy.setUserTag(wrapperVersion);
        // The existing default handler must be captured before this object replaces it; otherwise
        // uncaughtException would chain to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Native initialisation runs only when the native library is not already mapped, which
        // avoids initialising it twice in one process.
        if (!isNativeLibLoaded()) {
            String runName = NativeCrashHandler.initNative(context);
            if (runName != null && runName.length() > 0) {
                // When the returned name contains "(", the text before it is kept minus one
                // trailing character. For "name (x)", "(" is at index 5 and substring(0, 4) gives
                // "name".
                int i = runName.indexOf("(");
                if (i != -1) {
                    int j = runName.indexOf(")", i);
                    if (j != -1) {
                        runName.substring(i + 1, j);
                    }
                    putParam("", runName.substring(0, i - 1));
                }
            }
        }

        startTime = System.currentTimeMillis();

        // Must run before any report is sent, because failed bodies are saved to crashLogDir and
        // sendStored below reads from it.
        initCrashLogDir();

        // The ANR monitor starts only when the strategy enables it; it keeps running for the life
        // of the process.
        if (userStrategy.getAnrMonitorStatus()) {
            anrMonitor = new AnrMonitor(context);
            anrMonitor.start();
        }

        // During the first five minutes after local midnight, the first report task is delayed
        // through the scheduler. Otherwise it runs at once on the executor.
        if (isJustAfterMidnight()) {
            startScheduler();
        } else
            executor.execute(new ReportTask(this.context, customParams));

        // Resends bodies saved by earlier failed posts, but only when ExceptionUtil says uploading
        // is allowed for this context.
        if (ExceptionUtil.canUpload(this.context))
            CrashLogStore.getInstance().sendStored(crashLogDir);
        this.initialized = true;
    }

    /**
     * Leaves crashLogDir empty on any failure. Callers then pass an empty directory to the log
     * store and do not fail here.
     */
    private void initCrashLogDir() {
        try {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                crashLogDir = filesDir.getAbsolutePath() + "/crashlog";
            }
        } catch (Exception e) {

        }
    }

    /**
     * Schedules one task for one second later. That task chooses the report delay and then records
     * the run with ReportScheduler.update.
     */
    private void startScheduler() {
        if (scheduler == null)
            scheduler =  Executors.newScheduledThreadPool(2);
        if (reportScheduler == null)
            reportScheduler = new ReportScheduler(this.context);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (reportScheduler.shouldDelay()) {
                    // When shouldDelay is true, the delay is a random whole number of seconds from
                    // 0 to 299; otherwise it is 500 ms.
                    int delay = new Random().nextInt(300);
                    scheduler.schedule(new ReportTask(context, customParams), delay * 1000,
                            TimeUnit.MILLISECONDS);
                } else
                    scheduler.schedule(new ReportTask(context, customParams), 500, TimeUnit.MILLISECONDS);
                ReportScheduler.update(context);
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Formatting today's date and parsing it back gives the time of local midnight. For a call at
     * 00:03, now is midnight + 180000 ms, below the 300000 ms limit, so the result is true.
     */
    private static boolean isJustAfterMidnight() {
        boolean bRet = false;
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String date = sdf.format(new Date());
            Date newDate = sdf.parse(date);
            long midnight = newDate.getTime();
            // The strict comparisons exclude midnight itself. Any parse failure leaves the result
            // false.
            if (midnight < now && now < (midnight + 5 * 60 * 1000))
                bRet = true;
        } catch (Exception e) {

        }
        return bRet;
    }

    /**
     * Installs the bridge only on API 19 or newer; the three-argument form can force it on older
     * versions.
     */
    public static boolean setJavascriptMonitor(WebView webView, boolean isCacheOpen) {
        return setJavascriptMonitor(webView, isCacheOpen, false);
    }

    /**
     * @param webView
     * @param isCacheOpen
     * @return if start js monitor successfully
     *
     * start to monitor javascript exceptions in webview
     */
    public static boolean setJavascriptMonitor(WebView webView, boolean isCacheOpen, boolean alwaysMonitor) {
        boolean bRet = false;
        // A WebView that has no URL yet is never instrumented, and the call returns false.
        if (webView.getUrl() != null) {
            if (lastWebViewUrl != null && lastWebViewUrl.equals(webView.getUrl()))
                bRet = true;
            else {
                // The URL is stored before the version check. A later call with the same URL
                // returns true even when the bridge was not installed on that earlier call.
                lastWebViewUrl = webView.getUrl();
                if (alwaysMonitor || Build.VERSION.SDK_INT >= 19) {
                    WebSettings ws = webView.getSettings();
                    // The injected bridge script needs JavaScript, so JavaScript is switched on if
                    // it was off.
                    if (!ws.getJavaScriptEnabled())
                        ws.setJavaScriptEnabled(true);

                    H5JavaScriptInterface js = H5JavaScriptInterface.getInstance(webView);
                    // The JavaScript side sends errors through the object registered under the
                    // name "exceptionUploader".
                    if(js != null)
                        webView.addJavascriptInterface(js, "exceptionUploader");
                    // With a cached page, the bridge script is injected into the page already
                    // loaded by running it as a javascript: URL.
                    if (isCacheOpen)
                        webView.loadUrl("javascript:" + CrashHandler.buildBridgeScript(""));
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Any exception leaves the script empty. The caller then loads an empty javascript: URL
     * instead of failing.
     */
    private static String buildBridgeScript(String tag) {
        String bridgeScript = "";
        try {
           String bridgeStr = Codec.decode("");
           bridgeScript = Codec.build(bridgeStr, tag);
        } catch (Exception ex) {

        }

        return bridgeScript;
    }

    /**
     * Called from the WebView bridge. The text before the first "&" becomes the report tag and the
     * text after it is the version. For "web&2.1" the tag is "web" and the version is "2.1";
     * without "&" the whole string is the tag.
     */
    public static boolean sendReportsBridge(String report, String versionAndTag) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler != null) {
            String version = "";
            String tag = "";
            String prefix = versionAndTag;
            int i = versionAndTag.indexOf("&");
            if (i != -1) {
                prefix = versionAndTag.substring(0, i);
                version = versionAndTag.substring(i + 1);
                if (prefix.contains(""))
                    crashHandler.putParam("", version);
                else {
                    tag = prefix;
                    crashHandler.putParam(tag, version);
                }
            }
            new StringBuilder("sendReportsBridge tag:").append(prefix).append(" version:").append(version);
            // Uses the type "exception", so bridge reports count against the daily crash quota,
            // unlike user logs and caught exceptions.
            return crashHandler.queueReport(report, prefix, "exception");
        }
        return false;
    }

    public static void setUserTrackLog(String tracklog){
        if (userStrategy != null)
            userStrategy.appendTrackLog(tracklog);
    }

    /**
     * Stores the text in the user track log, which is sent as UserLog in extraInfo; does nothing
     * before init.
     */
    public static void leaveBreadcrumb(String breadcrumb) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler != null)
            crashHandler.trackBreadcrumb(breadcrumb);
    }

    /**
     * @param name
     * @param stacktrace
     * upload user-defined exceptions
     */
    public static void uploadUserDefineLog(String name,String stacktrace){
        CrashHandler crashHandler = getInstance();
        // Names longer than 50 characters are dropped silently; stack traces are cut to their
        // first 1024 characters.
        if (crashHandler == null || name == null || stacktrace == null || name.length() > 50)
            return;
        if (stacktrace.length() > 1024)
            stacktrace = stacktrace.substring(0, 1024);
        StringBuffer buffer = new StringBuffer();
        buffer.append("name=").append(name);
        buffer.append("\n").append("comment=this is a user-defined exception\n");
        buffer.append("\n").append("callstack=\n").append(stacktrace);
        // The type "userlog" exempts these reports from the daily crash limit in
        // CrashHandleThread.run.
        crashHandler.queueReport(buffer.toString(), "java", "userlog");
    }

    public static void uploadTrackRecord(String trackrecord) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler == null || trackrecord == null)
            return;
        // The record is cut to 1024 characters before its length is written, so the Length line
        // shows at most 1024.
        if (trackrecord.length() > 1024)
            trackrecord = trackrecord.substring(0, 1024);
        StringBuffer buffer = new StringBuffer();
        buffer.append("User Track Record\nCheck for detail\n");
        buffer.append("Length:").append(trackrecord.length());
        buffer.append("\nTrack record:").append(trackrecord);
        buffer.append("\n\nCurrent stack trace:\n");
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        // Starts at the third frame to skip the stack-capture calls themselves, and leaves out
        // frames whose text contains the SDK name, so only the caller's stack remains.
        for (int i = 2; i < stackElements.length; i++) {
            String element = stackElements[i].toString();
            if (element.contains("bugrpt"))
                continue;
            buffer.append("\t").append(element).append("\n");
        }
        crashHandler.queueReport(buffer.toString(), "java", "userlog");
    }

    /**
     * @param e
     * upload catched exceptions
     */
    public static void uploadCatchedException(Throwable e) {
        CrashHandler crashHandler = getInstance();
        if (crashHandler == null)
            return;
        String throwable = ExceptionUtil.getStackTrace(e);
        // A throwable that yields no stack text is not reported at all.
        if (throwable == null || throwable.compareTo("") == 0)
            return;
        // The type "catchedexception" contains "catched", so these reports bypass the daily crash
        // limit.
        crashHandler.queueReport(throwable, "java", "catchedexception");
    }

    public static void setUserScene(String scene){
        if (userStrategy != null)
            userStrategy.setScene(scene);
    }

    /**
     * @param usertag
     * set user tag which helps to identify a specific user
     */
    public static void setUserTag(String usertag) {
        if (userStrategy != null) {
            userStrategy.setUserTag(usertag);
        }
    }

    public static void addUserParam(String param, String value) {
        if (userStrategy != null) {
            userStrategy.addUserDefinedParam(param, value);
        }
    }

    /**
     * Entries with an empty key or empty value are ignored. Repeating a key replaces its value.
     */
    private void putParam(String key, String value) {
        if (key.equals("") || value.equals(""))
            return;
        try {
            customParams.put(key, value);
        } catch (JSONException e) {
        }
    }

    /*
     * @param thread
     * 
     * @param ex the exception handled
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // Sends the crash synchronously, so the body is posted or saved to disk before the process
        // dies.
        if (ex != null) {
            String info = ExceptionUtil.getStackTrace(ex);
            addTrackLog(ex.toString());
            addTrackLog("stack length:" + info.length());
            sendReportsToServer(info, "java");
        }
        
        try {
            // A throwing user callback is only printed, so the default handler or the
            // home-and-kill path below still runs.
            userStrategy.dealUserUncaughtExceptionCallback(thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Without a previous handler, the app is sent to the home screen and its own process is
        // killed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.killBackgroundProcesses(context.getPackageName());
        }

    }

    /**
     * Reports a throwable with the same steps as uncaughtException but without ending the process;
     * returns false only for null.
     */
    private boolean reportThrowable(Throwable throwable) {
        if (throwable == null)
            return false;
        String info = ExceptionUtil.getStackTrace(throwable);
        addTrackLog(throwable.toString());
        addTrackLog("stack length:" + info.length());
        sendReportsToServer(info, "java");

        return true;
    }

    /**
     * Posts one report. Daily-limit accounting happens only after a successful post, and a failed
     * post is saved to the crash log directory for later resending.
     */
    public static class CrashHandleThread extends Thread implements Runnable {
        final CrashHandler handler;
        private CrashReport report = null;
        /**
         * Starts true and becomes false once the body is posted or stored. This stops a second
         * flush call from saving a duplicate.
         */
        private boolean needsFlush = true;
        private String responseData = "";
        private boolean async = true;

        public CrashHandleThread(CrashHandler h, CrashReport report) {
            handler = h;
            this.report = report;
        }

        /**
         * Synchronized because both run and sendReportsToServer may call it. Nothing is saved
         * while the body is still empty, for example when the thread has not built it yet or
         * building it failed.
         */
        public synchronized void flush() {
            if (needsFlush && !responseData.equals(""))
                needsFlush = !CrashLogStore.getInstance().save(responseData, handler.crashLogDir);
        }

        /**
         * Sets the asynchronous flag passed to HttpClient.post; returns this so it can be chained
         * after the constructor.
         */
        public CrashHandleThread setAsyn(boolean async) {
            this.async = async;
            return this;
        }

        public void run() {
            try {
                boolean needsSpecialAction = false;
                String type = report.getType();
                // User logs and caught exceptions are exempt from the daily cap and are not
                // counted. An empty type is treated as an ordinary crash.
                if (!type.equals(""))
                    needsSpecialAction = (type.contains("userlog") || type.contains("catched"));
                if (!needsSpecialAction && handler.isCrashLimitReached()){
                    return;
                }
                new StringBuilder().append(Thread.currentThread().getName()).append(" is runing");
                // Built inside the thread, so device and log collection never blocks the thread
                // that reported the crash.
                responseData = handler.buildRequestBody(report);
                boolean result = HttpClient.post(responseData, NetConfig.reportUrl, this.async);
                    // On failure the body is saved for resending. On success, only capped report
                    // types increase the stored daily count.
                    if (!result) {
                        flush();
                    } else if (result) {
                        needsFlush = false;
                        if (!needsSpecialAction)
                            handler.incrementCrashCount();
                        return;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * collect device and runtime information for a report
     */
    private JSONObject getMachineInfo(Context ctx) {
        // Every field is put inside one try block, so a failure partway returns the fields
        // gathered up to that point.
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("", "android");
            jsonInfo.put("STARTTIME", startTime);
            jsonInfo.put("CRASHTIME", System.currentTimeMillis());

            new AppInfo();
            String md5 = AppInfo.getFileHash(ctx);
            jsonInfo.put("FILEHASH", md5);

            jsonInfo.put("IMEI", new DeviceInfo().getImei(ctx));
            jsonInfo.put("DEVICEID", DeviceInfo.getDeviceId(ctx));

            //add build info
            if (putBuildInfo(jsonInfo, ctx))
                jsonInfo.put("java", "fail");

            jsonInfo.put("MemoryInfo", DeviceInfo.getMemoryInfo(ctx));
            jsonInfo.put("CpuUsage", DeviceInfo.getCpuUsage());

            String isRootFlag = NativeCrashHandler.isRoot(ctx, null);
            boolean isRoot = false;
            // Uses the native root check when it returns "True" or "False". Null or empty falls
            // back to looking for an executable su in /system/bin or /system/xbin; any other
            // answer leaves IsRoot false.
            if (isRootFlag == null || isRootFlag.equals(""))
                isRoot = (new File("/system/bin/su")).exists()
                        && DeviceInfo.isExecutable("/system/bin/su")
                        || (new File("/system/xbin/su")).exists()
                        && DeviceInfo.isExecutable("/system/xbin/su");
            else {
                if (isRootFlag.compareTo("True") == 0)
                    isRoot = true;
                else if (isRootFlag.compareTo("False") == 0)
                    isRoot = false;
            }
            jsonInfo.put("IsRoot", isRoot);

            jsonInfo.put("RESOLUTION", DeviceInfo.getResolution(ctx));
            int orientation = ctx.getResources().getConfiguration().orientation;
            // Encodes orientation as 1 for landscape, 0 for portrait, and -1 for anything else,
            // such as undefined.
            int direction = -1;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                direction = 1;
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                direction = 0;
            }
            jsonInfo.put("DIRECTION", direction);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return jsonInfo;
    }

    /**
     * Copies every static field of android.os.Build into the JSON by reflection. It returns
     * whether native device data was requested, which the caller reads as the failure flag.
     */
    private static boolean putBuildInfo(JSONObject jsonInfo, Context ctx) {
        boolean bNeedsJniData = false;
        String deviceInfo = "";
        try {
            jsonInfo.put("OSVERSION", android.os.Build.VERSION.RELEASE);
            Field[] fields = Build.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    String name = field.getName();
                    Object obj = field.get(null);
                    String value = obj.toString();
                    // ABI fields are arrays, whose toString would not list the ABIs, so they are
                    // joined by DeviceInfo.arrayToString.
                    if (name.equalsIgnoreCase("SUPPORTED_32_BIT_ABIS") || name.equalsIgnoreCase("SUPPORTED_64_BIT_ABIS")
                            || name.equalsIgnoreCase("SUPPORTED_ABIS"))
                        value = DeviceInfo.arrayToString(obj);
                    else if (name.equalsIgnoreCase("MODEL")
                            && (value != null && value.length() > 32)) {
                        // Models longer than 32 characters are cut to their first 31 characters; a
                        // 40-character model becomes 31 characters long.
                        value = value.substring(0, 31);
                    }
                    if (value == null || value.equalsIgnoreCase("null")) {
                        // Native device info is fetched at most once per call, on the first
                        // missing value, and reused for later fields. If fetching it throws, the
                        // method returns true at once.
                        if (!bNeedsJniData) {
                            try {
                                deviceInfo = NativeCrashHandler.collectJniDeviceInfo(ctx, null);
                                bNeedsJniData = true;
                            } catch (Exception e) {
                                return true;
                            }
                        }
                        if (deviceInfo != null && deviceInfo.length() > 0) {
                            JSONObject json = new JSONObject(deviceInfo);
                            // The native JSON is parsed again for each missing field, and only
                            // keys that match the Build field name are copied.
                            if (json.has(name))
                                jsonInfo.put(name, json.getString(name));
                        }
                    } else
                        jsonInfo.put(name, value);
                }
                if (DeviceInfo.getExtraField() != "")
                    jsonInfo.put("", DeviceInfo.getExtraField());
                jsonInfo.put("", "");
            }
        } catch (Exception e) {
        }
        return bNeedsJniData;
    }

    /**
     * Reads the stored date and count. When the stored date is not today, it resets the date to
     * today and the count to 0 and returns false, so the quota restarts each calendar day.
     */
    final boolean isCrashLimitReached() {

        Boolean bRet = false;
        ReentrantLock lock = crashTimesLock;
        lock.lock();
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "CrashTimes", Context.MODE_PRIVATE);
            String lastDate = sp.getString("date", "");
            int crashTimes = sp.getInt("crashTimes", 0);

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            String date = sdf.format(cal.getTime());

            if (lastDate.equals(date)) {
                // Blocks reporting once 1000 counted reports have been posted today.
                if (crashTimes >= MAX_CRASHES_PER_DAY)
                    bRet = true;
            } else {
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.putString("date", date);
                editor.putInt("crashTimes", 0);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            lock.unlock();
        }
        return bRet;
    }

    /**
     * Called only after a successful post, so failed attempts do not use up the daily quota.
     */
    private void incrementCrashCount() {
        ReentrantLock lock = crashTimesLock;
        lock.lock();
        try {
            SharedPreferences sp = context.getSharedPreferences("CrashTimes", Context.MODE_PRIVATE);
            // A missing key reads as 0, so the first success of a fresh install stores 1.
            int crashTimes = sp.getInt("crashTimes", 0) + 1;
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putInt("crashTimes", crashTimes);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @param report
     * @return if report is sent successfully
     * <p/>
     * send report to bugrpt server(synchronously)
     */
    public boolean sendReportsToServer(String report, String tag) {
        if (context != null) {
            CrashHandleThread thread = null;
            try {
                CrashReport crashReport = new CrashReport(report, tag);
                crashReport.setType("exception");
                // Runs the post synchronously on its own thread and waits at most the HTTP timeout
                // for it. flush then saves the body if it was not posted in time or the post
                // failed.
                thread = new CrashHandleThread(this, crashReport).setAsyn(false);
                thread.start();
                thread.join(HttpClient.getTimeout());
                thread.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true whenever a context exists, whatever the send result; false means init
            // has not run.
            return true;
        } else
            return false;
    }

    /**
     * Sends with a null tag, which goes into the report's tag field.
     */
    public boolean sendReportsToServer(String report) {
        return sendReportsToServer(report, null);
    }

    /**
     * @param crashReport
     * @return
     * send report to server asynchronously
     */
    public boolean asySendReportToServer(CrashReport crashReport) {
        if (context == null) {
            return false;
        } else {
            CrashHandleThread crashThread = new CrashHandleThread(this,
                    crashReport);
            // Returns as soon as the thread is queued. A failed post saves its own body inside
            // run, since nothing waits here to flush it.
            executor.execute(crashThread);
            return true;
        }
    }

    /**
     * Shared by the static upload methods. The type string decides whether CrashHandleThread
     * applies the daily limit.
     */
    private boolean queueReport(String report, String tag, String type) {
        CrashReport crashReport = new CrashReport(report, tag);
        crashReport.setType(type);
        return (asySendReportToServer(crashReport));
    }

    /**
     * Each string entry becomes key to "key:value"; for example "java" to "3.7" is sent as
     * "java":"java:3.7". Non-string values are skipped.
     */
    private String getSdkVersionJson() {
        JSONObject sdkVersionJson = new JSONObject();
        Iterator it = customParams.keys();
        try {
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value =  customParams.get(key);
                if (value instanceof String) {
                    String logLine = key + ":" + (String)value;
                    sdkVersionJson.put(key, logLine);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkVersionJson.toString();
    }

    /**
     * Gathers thread info, system log and ANR data from the report. A failure is recorded as a
     * breadcrumb, and the fields collected so far are still returned.
     */
    private static JSONObject getCrashExtendsInfo(Context context, CrashReport report) {
        JSONObject extendObject = new JSONObject();
        try {
            String threadInfo = report.getThreadInfo();
            extendObject.put("ThreadInfo", threadInfo);
            extendObject.put("Syslog", SysLogReader.readLog(context));
            extendObject.put("AnrMessage", report.getAnrMessage());
            extendObject.put("AnrTrace", report.getAnrTrace());
        } catch (Exception e) {
            leaveBreadcrumb("getCrashExtendsInfo:" + e.toString());
        }
        return extendObject;
    }

    private static JSONObject getExtraInfo(Context context) {
        String channel = "";
        String userId = "";
        String userTag = "";
        String userScene = "";
        String userLog = "";
        if (userStrategy != null) {
            channel = userStrategy.getChannel();
            userId = userStrategy.getUserId();
            userTag = userStrategy.getUserTag();
            userScene = userStrategy.getScene();
            userLog = userStrategy.getTrackLog();
        }

        // An empty or missing channel from the strategy is replaced by the channel that AppInfo
        // reads from the app.
        if (channel == null || channel.equals("")) {
            channel = AppInfo.getChannel(context);
        }

        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("Channel", channel);
            extraInfo.put("UserId", userId);
            extraInfo.put("UserTag", userTag);
            extraInfo.put("Scene", userScene);
            extraInfo.put("UserLog", userLog);
        } catch (Exception e) {

        }
        return extraInfo;
    }

    /**
     * Returns an empty object before init, when no strategy exists.
     */
    private static JSONObject getUserDefinedParams() {
        JSONObject userParamObject = new JSONObject();
        if (userStrategy != null)
            userParamObject = userStrategy.getUserDefineParam();
        return userParamObject;
    }

    /**
     * Returns the encrypted JSON of the whole report, or an empty string if any step throws.
     * buildRequestBody then returns an empty body for that report.
     */
    private String buildReportData(CrashReport report) {
        String retString = "";
        JSONObject reportObject = new JSONObject();
        try {
            Context context = this.context;
            new AppInfo();
            String appname = AppInfo.getAppName(context);
            String version = getAppVersion(context);
            String packageName = context.getPackageName();
            String crashinfo = report.getCrashInfo();
            if (crashinfo.length() > MAX_REPORT_LENGTH) {
                // Keeps the first MAX_REPORT_LENGTH - 1 characters: a 100000-character trace
                // becomes 98303 characters long.
                crashinfo = crashinfo.substring(0, MAX_REPORT_LENGTH - 1);
                leaveBreadcrumb("stack trucated");
            }
            reportObject.put("crashinfo", crashinfo);
            reportObject.put("appname", appname);
            reportObject.put("version", version);
            reportObject.put("packagename", packageName);
            reportObject.put("tag", report.getTag());
            reportObject.put("exceptiontype", report.getType());
            reportObject.put("crashinfoExtends", getCrashExtendsInfo(context, report));
            reportObject.put("machineInfo", getMachineInfo(context));
            // Runs after machine info has been collected, so any breadcrumbs it copies into the
            // track log appear in the extraInfo built next.
            dumpLogsOnOom(crashinfo);
            reportObject.put("extraInfo", getExtraInfo(context));
            JSONObject userParamObject = new JSONObject();
            if (userStrategy != null)
                userParamObject = userStrategy.getUserDefineParam();
            reportObject.put("userParam", userParamObject);
            retString = ExceptionUtil.encrypt(reportObject.toString());
        } catch (Exception e) {
        }
        return retString;
    }

    /**
     * Appends the strategy's suffix after an underscore: version "2.0" with suffix "beta" gives
     * "2.0_beta". An empty suffix leaves the version unchanged.
     */
    private static String getAppVersion(Context context) {
        String appversion = "";
        try {
            StringBuilder builder = new StringBuilder();
            new AppInfo();
            builder.append(AppInfo.getVersionName(context));
            if (userStrategy != null) {
                String versionSuffix = userStrategy.getVersionSuffix();
                if (!versionSuffix.equals("")) {
                    builder.append("_").append(versionSuffix);
                }
            }
            appversion = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appversion;
    }

    /**
     * Prefers the app id set on the strategy; an empty one falls back to the id that AppInfo reads
     * from the app. Requires init, because it reads the strategy directly.
     */
    public String getAppID() {
        String appId = userStrategy.getAppId();
        if (appId.equals("")) {
            new AppInfo();
            appId = AppInfo.getAppId(context);
        }
        return appId;
    }

    /**
     * Returns the URL-encoded form of head, sdkversion and data. It returns an empty string when
     * the encrypted data is empty or anything throws, and flush does not save such a body.
     */
    private String buildRequestBody(CrashReport report) {
        String retStr = "";
        try {
            Map<String, String> parmas = new HashMap<String, String>();
            boolean needsExtraData = true;
            String appid = getAppID();

            String head = HttpClient.buildHead(appid, needsExtraData);
            parmas.put("head", head);
            addTrackLog("head:" + head.length());

            String sdkVersion = getSdkVersionJson();
            parmas.put("sdkversion", sdkVersion);
            addTrackLog("sdkversion:" + sdkVersion.length());

            String encryptedReportData = buildReportData(report);
            //empty if failed
            if (!encryptedReportData.equals("")) {
                parmas.put("data", encryptedReportData);
                addTrackLog("data:" + encryptedReportData.length());
            } else {
                needsExtraData = false;
            }
            if (needsExtraData) {
                retStr = HttpClient.encodeParams(parmas, "UTF-8");
            }
        } catch (Exception e) {
        }
        return retStr;
    }

    /**
     * Appends to the in-memory breadcrumbs list; exceptions from the list are passed to
     * leaveBreadcrumb.
     */
    private void addTrackLog(String log) {
        try {
            if (breadcrumbs != null) {
                breadcrumbs.add(log);
            }
        } catch (Exception e) {
            leaveBreadcrumb(e.toString());
        }
    }

    /**
     * Copies the internal breadcrumbs into the user track log only for out-of-memory crashes whose
     * trace mentions the SDK name, so size diagnostics ride along with the report.
     */
    private void dumpLogsOnOom(String crashInfo) {
        if (crashInfo.contains("java.lang.OutOfMemoryError")) {
            if (crashInfo.contains("bugrpt")) {
                for (Object breadcrumb : breadcrumbs)
                    leaveBreadcrumb((String)breadcrumb);
            }
        }
    }

    /**
     * Synchronized on the handler so concurrent callers do not interleave appends. Does nothing
     * before init, when no strategy exists.
     */
    public void trackBreadcrumb(String breadcrumb) {
        synchronized (this) {
            if (breadcrumb != null && userStrategy != null) {
                int maxTextLength = 200;
                int maxTracklogLength = 100 * KB;
                String tracklog = userStrategy.getTrackLog();
                int tracklogLength = tracklog.length();
                // The 102400-character cap is checked against the untruncated length. With 102300
                // characters already stored, a 150-character breadcrumb is dropped even though its
                // 200-character cut would fit.
                if (tracklogLength + breadcrumb.length() <= maxTracklogLength) {
                    if (breadcrumb.length() > maxTextLength) {
                        breadcrumb = breadcrumb.substring(0, maxTextLength);
                    }
                    userStrategy.appendTrackLog(breadcrumb);
                }
            }
        }
    }

    /**
     * Calls a static getVersion method on the wrapper class by reflection. It returns an empty
     * string when the class or method is absent or anything else fails, and is skipped for
     * subclasses.
     */
    private String getWrapperVersion() {
        String wrapperVersion = "";
        try {
            String pkg = this.getClass().getName();
            if (pkg.equals("com.netease.nis.bugrpt.CrashHandler")) {
                Class<?> crashClass =  Class.forName("com.netease.nis.wrapper.MyApplication");
                if (crashClass != null) {
                    Method method = crashClass.getMethod("getVersion");
                    //it's a static method, so the invoke parameter is set to null
                    wrapperVersion = (String) method.invoke(null);
                }

            }
        } catch (Exception e) {

        }
        return wrapperVersion;
    }

    /**
     * checks whether libbugrpt.so is mapped into this process
     */
    private boolean isNativeLibLoaded() {
        boolean loaded = false;
        String pkg = this.getClass().getName();
        if (pkg.equals("com.netease.nis.bugrpt.CrashHandler")) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/self/maps"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("libbugrpt.so")) {
                        loaded = true;
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return loaded;
    }

}
