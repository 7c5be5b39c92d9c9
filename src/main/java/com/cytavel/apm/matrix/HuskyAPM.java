/*
 * Static entry point that sets up app performance monitoring and records events into
 * APMEventRecorder. initialize stores the config and registers AppSessions. If the stored privacy
 * flag is set, it runs initInner at once; otherwise it hands off to AppSessions.doDelayInit.
 * initInner decides whether data goes to release, then sets up posting, logging and the event
 * recorder, followed by the optional network, crash, native crash, battery, page-load, log-upload
 * and window-info parts. It sets isReady last, and the record and save methods drop their input
 * until then. All state lives in static fields shared by every caller.
 */
package com.cytavel.apm.matrix;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.apm.matrix.battery.BatteryMetricManager;
import com.cytavel.apm.matrix.bean.APMGlobalInfoConfig;
import com.cytavel.apm.matrix.bean.LaunchInfo;
import com.cytavel.apm.matrix.config.APMConfig;
import com.cytavel.apm.matrix.crash.APMCrashHandler;
import com.cytavel.apm.matrix.crash.CatchException;
import com.cytavel.apm.matrix.crash.CrashCollector;
import com.cytavel.apm.matrix.hook.WindowSessionHooker;
import com.cytavel.apm.matrix.listener.ApmHttpCallListener;
import com.cytavel.apm.matrix.listener.ProbeEventListener;
import com.cytavel.apm.matrix.record.APMEventRecorder;
import com.cytavel.apm.matrix.session.AppSessions;
import com.cytavel.apm.matrix.upload.APMPostManager;
import com.cytavel.apm.matrix.upload.HLogUploader;
import com.cytavel.apm.matrix.upload.HRNLogUploader;
import com.cytavel.apm.matrix.util.APMFunction;
import com.cytavel.apm.nativemonitor.NativeCrashInfo;
import com.cytavel.apm.nativemonitor.NativeCrashMonitor;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorCallback;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hlog.HLogger;
import com.cytavel.logger.fetcher.HelloLogFetcher;
import com.cytavel.networking.http.core.FetchProxy;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.umeng.analytics.MobclickAgent;

import crosspage.ActivityAnalyzer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuskyAPM {
    static final String TAG = "HuskyAPM";
    private static APMConfig apmConfig;
    /**
     * Volatile so a thread calling a save method sees the true written at the end of initInner.
     * initialize resets it to false before any new setup.
     */
    private static volatile boolean isReady = false;
    private static HLogUploader logUploader;
    public static HRNLogUploader hrnLogUploader;
    /**
     * Cleared by the first ON_START the uploader observer gets, so the immediate upload in
     * onAppStart only happens from the second start onward.
     */
    private static boolean isAppFirstInto = true;
    /**
     * In milliseconds: 5 seconds.
     */
    private final static int DURATION_UPLOAD_LOG_AFTER_APP_CREATE = 5 * 1000;
    /**
     * Must be decided in initInner before APMPostManager.init and initAPMGlobal read it. It stays
     * false when setup is skipped.
     */
    private static boolean allSendRelease = false;


    public static String getAbiInfo() {
        return NativeCrashMonitor.getAbiInfo();
    }

    public static APMConfig getApmConfig() {
        return apmConfig;
    }

    /**
     * Builds the shared info for the event recorder. The ssid comes from one preference reader and
     * falls back to another when empty. The session id is the fingerprint joined with the current
     * time in milliseconds: fingerprint "abc" at time 1000 gives "abc1000".
     */
    private static void initAPMGlobal(Application application, APMConfig config) {
        APMGlobalInfoConfig apmGlobalInfoConfig = new APMGlobalInfoConfig();
        String ssid = APMFunction.getSPString(application, "sp_app_ssid");
        if (TextUtils.isEmpty(ssid)) {
            ssid = APMFunction.getAPMSsidString(application, "sp_app_ssid");
        }

        String sessionId = config.getInfoProvider().fingerprint() + System.currentTimeMillis();
        apmGlobalInfoConfig.setSsid(ssid)
                .setEnvTag(config.getEnvTag())
                .setInfoProvider(config.getInfoProvider())
                .setSessionId(sessionId)
                .setNeedAgreePolicy(config.needAgreePolicy())
                .setAllDataSendRelease(allSendRelease);
        APMEventRecorder.getInstance().init(application, apmGlobalInfoConfig);
    }

    private static void initCrashHandler() {
        // Replaces the default handler for uncaught exceptions on every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new APMCrashHandler());
    }

    private static void initHLog(Application application) {
        HLogger.init(application);

    }

    /**
     * 内部初始化
     *
     * @param application
     */
    public static void initInner(final Application application) {
        Log.i(TAG, "initInner");
        // Returning here leaves isReady false, so every save and record method below keeps
        // dropping its input.
        if (apmConfig.isAllDisable()) {
            return;
        }

        // An env tag of "pro", in any letter case, forces release sending. Any other tag reads the
        // config-center flag, and a missing flag counts as false.
        if (!TextUtils.isEmpty(apmConfig.getEnvTag()) && "pro".equalsIgnoreCase(apmConfig.getEnvTag())) {
            allSendRelease = true;
        } else {
            Boolean allSendReleaseConfig = ConfigCenterManager.getInstance()
                    .getModuleConfig("Platform")
                    .getValue("apm_all_data_send_release", false);
            allSendRelease = null == allSendReleaseConfig ? false : allSendReleaseConfig;
        }
        // Comes after the release decision because it receives allSendRelease.
        APMPostManager.init(apmConfig.getOkHttpClient(), apmConfig.getEnvTag(), allSendRelease);

        initHLog(application);
        // Must follow the block above, since initAPMGlobal copies allSendRelease into the
        // recorder's global info.
        initAPMGlobal(application, apmConfig);
        if (apmConfig.isEnableNetwork()) {
            initNetMonitor();
        }
        if (apmConfig.isEnableCrash()) {
            initCrashHandler();
        }
        if (apmConfig.nativeCrashConfig() != null) {
            initNativeCrashMonitor(application, apmConfig.nativeCrashConfig());
        }

        if (apmConfig.isEnableBattery()) {
            // 初始化并启动电池检测
            BatteryMetricManager.Companion.getInstance(application).startMatrix();
        }
        // Tracked whether or not battery monitoring is on, with "true" or "false" as the value.
        CustomUbtEvent customUbtEvent = new CustomUbtEvent("battery_enable", "platform");
        customUbtEvent.putBusinessInfo("enable", String.valueOf(apmConfig.isEnableBattery()));
        HiUBT.getInstance().track(customUbtEvent);
        // Only page-load analysis and log-uploader setup are guarded here. If either throws, the
        // trace is printed and setup still goes on to window info and isReady.
        try {
            if (apmConfig.isEnablePageLoad()) {
                ActivityAnalyzer.a(application);
            }
            initLogUploader(application, apmConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initWindowInfoCollect(application);
        // Set last, so the save methods ignore calls until every step above has run.
        isReady = true;
    }


    private static void initLogUploader(final Application app, final APMConfig config) {
        // Runs the setup on the main thread. When already there it calls directly; otherwise it
        // posts to the main looper, so the uploaders are created later, possibly after isReady is
        // already true.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            initLogUploaderInner(app, config);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initLogUploaderInner(app, config);
                }
            });
        }
    }

    private static void initLogUploaderInner(Application application, APMConfig config) {

        logUploader = new HLogUploader(application, config.getInfoProvider().userId(), config.getEnvTag(), config.getInfoProvider().channelId());
        hrnLogUploader = new HRNLogUploader(application, config.getInfoProvider().userId(), config.getEnvTag(), config.getInfoProvider().channelId());

        // An observer added to the process lifecycle is first brought up to the current state.
        // ON_CREATE therefore arrives on registration, and ON_START does too if the app is already
        // started.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onAppCreate() {
                // Both uploaders send after the same 5 second delay.
                logUploader.uploadDelayed(DURATION_UPLOAD_LOG_AFTER_APP_CREATE, null);
                hrnLogUploader.uploadDelayed(DURATION_UPLOAD_LOG_AFTER_APP_CREATE, null);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onAppStart() {
                // The first start is skipped because ON_CREATE has just scheduled the delayed
                // uploads.
                if (isAppFirstInto) {
                    isAppFirstInto = false;
                    return;
                }
                // 切换前后台的时候，立刻上报日志
                logUploader.upload(null);
                hrnLogUploader.uploadDelayed(DURATION_UPLOAD_LOG_AFTER_APP_CREATE, null);
            }
        });

    }


    private static void initNativeCrashMonitor(final Application application,
                                               NativeCrashMonitorConfig config) {
        NativeCrashMonitor.init(application, config);
        NativeCrashMonitor.getInstance().addNativeCrashMonitorCallback(new NativeCrashMonitorCallback() {
            @Override
            public boolean onCrashCatch(NativeCrashInfo nativeCrashInfo) {
                // The steps run in order: save the crash record, flush buffered logs, dump
                // window-session info when possible, then drop a loaded hotfix patch if the stack
                // matches.
                APMEventRecorder.getInstance().saveNativeException(nativeCrashInfo);

                HelloLogFetcher.flush();
                // 原生Crash时Dump WindowSession信息
                if (WindowSessionHooker.isAvailableSystem()) {
                    final WindowSessionHooker windowSessionHooker = WindowSessionHooker.instance;
                    if (windowSessionHooker.isReady()) {
                        String stackTrace = "Native Crash";
                        String nativeStack = nativeCrashInfo.getNativeStackTrace();
                        // "." does not match a newline, so this captures from the first "#00" to
                        // the end of that line, the top frame. From "#00 pc 0001 libc.so\n#01 ..."
                        // it captures "#00 pc 0001 libc.so". With no such frame, the dump is
                        // labelled "Native Crash".
                        Pattern pattern = Pattern.compile("#00.*");
                        Matcher matcher = pattern.matcher(nativeStack);
                        if (matcher.find()) {
                            stackTrace = matcher.group();
                            Log.d("ApmHook", "native crash = " + stackTrace);
                        }
                        windowSessionHooker.try2DumpWindowSessionInfo(stackTrace);
                    }
                }

                // A stack that matches either pattern in isHotfixProtectedException makes a loaded
                // patch get cleaned.
                if (isHotfixProtectedException(nativeCrashInfo.getNativeStackTrace())) {
                    Tinker tinker = Tinker.with(application);
                    if (tinker.isTinkerLoaded()) {
                        tinker.cleanPatch();
                    }
                }
                return true;
            }
        });

    }

    private static void initNetMonitor() {
        // Both listeners go on the shared FetchProxy instance, so they apply to requests made
        // through it.
        FetchProxy.INSTANCE.addEventListener(ProbeEventListener.create());
        FetchProxy.INSTANCE.addCallListener(ApmHttpCallListener.create());
    }

    /**
     * 判断是否需要采集WindowInfo信息
     */
    private static void initWindowInfoCollect(Application application) {
        // The flag defaults to false. CrashCollector.ENABLE_COLLECT follows it either way, but the
        // hooker is only set up when the system is supported as well.
        boolean isEnableCollectWindowInfo = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getValue("apm_collect_windowinfo", false);
        Log.d("ApmHook", "window info collect config : " + isEnableCollectWindowInfo);
        CrashCollector.ENABLE_COLLECT = isEnableCollectWindowInfo;
        if (WindowSessionHooker.isAvailableSystem() && isEnableCollectWindowInfo) {
            WindowSessionHooker.instance.init(application);
        }
    }

    /**
     * 调用初始化
     *
     * @param context
     * @param config
     */
    public static void initialize(Application context, APMConfig config) {
        // Read from private shared preferences, and false when the key has never been written.
        boolean isAgreePrivacy = context.getSharedPreferences("sp_hello_bike_app", 0).getBoolean("sp_is_user_agree_privacy", false);
        Log.i(TAG, "initialize()被调用了, isAgreePrivacy = " + isAgreePrivacy);
        // Checked before any state changes, so a config with an empty or null tag leaves the
        // earlier setup as it was.
        if (TextUtils.isEmpty(config.getEnvTag())) {
            throw new IllegalArgumentException("APMConfig evnTag cannot been null");
        }
        // Cleared before the config is swapped, so the save methods stop recording until initInner
        // completes again.
        isReady = false;
        HuskyAPM.apmConfig = config;
        AppSessions.INSTANCE.register(context, apmConfig);

        if (isAgreePrivacy) {
            initInner(context);
        } else {
            AppSessions.INSTANCE.doDelayInit();
        }
    }

    public static boolean isApmAvailable() {
        return isReady;
    }

    private static boolean isHotfixProtectedException(String stackTrace) {
        // Matches "art" followed later on the same line by "CodeGenerator", as in "libart.so
        // art::CodeGenerator". The second pattern does the same with "verifier".
        Pattern artHookPattern1 = Pattern.compile("art.*CodeGenerator");
        Matcher matcher1 = artHookPattern1.matcher(stackTrace);
        if (matcher1.find()) {
            return true;
        }
        Pattern artHookPattern2 = Pattern.compile("art.*verifier");
        Matcher matcher2 = artHookPattern2.matcher(stackTrace);
        if (matcher2.find()) {
            return true;
        }
        return false;
    }

    /**
     * 友盟APM就绪后，上报WindowManager堆栈信息
     */
    public static void onUmengApmReady() {
        if (WindowSessionHooker.isAvailableSystem()) {
            WindowSessionHooker.instance.try2ReportWMStack2UMeng();
        }
    }

    public static void pageLoadFinishTime(Activity activity) {
        // Pairs with pageLoadStartTime. Both use the simple class name, so start and end for the
        // same Activity report under one page name.
        ActivityAnalyzer.b(activity);
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }

    public static void pageLoadFinishTime(Fragment fragment) {
        ActivityAnalyzer.b(fragment);
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    public static void pageLoadStartTime(Activity activity) {
        ActivityAnalyzer.a(activity);
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void pageLoadStartTime(Fragment fragment) {
        ActivityAnalyzer.a(fragment);
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }


    public static void recordNetDiagnose(String host, String path, String diagnose) {
        if (!isApmAvailable()) {
            return;
        }
        APMEventRecorder.getInstance().saveNetDiagnose(host, path, diagnose);
    }


    /**
     * 保存CatchException
     *
     * @param catchException
     */
    public static void saveCatchException(CatchException catchException) {
        if (!isApmAvailable()) {
            return;
        }
        APMEventRecorder.getInstance().saveCatchException(catchException);
    }


    /**
     * 保存自定义日志
     *
     * @param eventName
     */
    public static void saveCustomLog(final String eventName) {
        saveCustomLog(eventName, null);
    }


    public static void saveCustomLog(final String eventName, final Map<String, String> data) {
        if (!isApmAvailable()) {
            Log.d("apm", "apmConfig is not ready");
            return;
        }
        if (TextUtils.isEmpty(eventName) && null == data) {
            return;
        }
        // Calls from the main thread are handed to AsyncTask's serial executor, so they are
        // written in order on a background thread. Other threads write directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    saveCustomLogSync(eventName, data);
                }
            });
        } else {
            saveCustomLogSync(eventName, data);
        }

    }

    public static void saveCustomLog(final Map<String, String> data) {
        saveCustomLog(null, data);
    }


    /**
     * Synchronized on the class so concurrent writes go one at a time. A non-null map is changed
     * in place: ("login", {k=v}) becomes {k=v, eventName=login}, and an existing "eventName" entry
     * is overwritten.
     */
    static synchronized void saveCustomLogSync(String eventName, Map<String, String> data) {

        if (null == data) {
            data = new HashMap<>();
        }
        if (!TextUtils.isEmpty(eventName)) {
            data.put("eventName", eventName);
        }
        APMEventRecorder.getInstance().saveCustomLog(data);
    }


    public static void saveLaunchInfo(LaunchInfo info) {
    }


}
