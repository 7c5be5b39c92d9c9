/*
 * Sets up APM monitoring during startup. In the "pro" environment it first installs a Lottie
 * failure interceptor. It then builds an info provider and a native crash config and hands them,
 * with fixed feature switches, to HuskyAPM.initialize. Most of the provider's getters query
 * location, app metadata, channel and the stored user record each time they are called, so they
 * report current values rather than a snapshot. The task declares DatabaseTask and NetTask as
 * dependencies, and DatabaseTask prepares the database and the location cache that these getters
 * read.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.airbnb.lottie.hellobike.LottieFaiureInterceptor;
import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.config.APMConfig;
import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.startup.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApmTask extends Task {

    private static final String KEY_ANR = "apm_anr_enable_new";

    private static final String KEY_NATIVE_MONITOR = "apm_native_monitor_enable";

    public static final String KEY_BATTERY = "apm_battery_enable";
    public static final String KEY_APP_START = "app_startup_optimize";
    private static final String KEY_CRASH = "apm_crash_enable";
    private static final String KEY_FPS = "apm_fps_enable";
    private static final String KEY_LAG = "apm_lag_enable";
    private static final String KEY_NETWORK = "apm_network_enable";
    private static final String KEY_PAGE_LOAD = "apm_page_enable";
    private static final String KEY_START_UP = "apm_startup_enable";
    private String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    /**
     * Does nothing unless envTag is exactly "pro"; a null or any other tag returns at once. Any
     * exception from the interceptor call is printed and swallowed, so the rest of APM setup still
     * runs.
     */
    private void setLottieFailureHandler() {
        if (!"pro".equals(envTag)) {
            return;
        }

        try {
            LottieFaiureInterceptor.b(e -> true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // DatabaseTask is listed because it initializes the database and LocationManager cache
        // that the provider's getters rely on.
        List<Class<? extends Task>> dependList = new ArrayList<>();
        dependList.add(DatabaseTask.class);
        dependList.add(NetTask.class);
        return dependList;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        setLottieFailureHandler();
        // The build code is read once here and captured by the provider, unlike the other getters,
        // which query their sources on every call.
        final String buildCode = mContext.getString(R.string.hb_build_code);
        Logger.info("ApmTask", buildCode);
        DefaultInfoProvider defaultInfoProvider = new DefaultInfoProvider() {
            @Override
            public String adCode() {
                return LocationManager.getInstance().getCurAdCode();
            }

            @Override
            public String appKey() {
                return MetaDataUtils.getMetaDataInApp("APM_APP_KEY");
            }

            @Override
            public String buildCode() {
                return buildCode;
            }

            @Override
            public String channelId() {
                return AppUtils.getChannelId(mContext);
            }

            @Override
            public String cityCode() {
                return LocationManager.getInstance().getCurCityCode();
            }

            @Override
            public String cityName() {
                return LocationManager.getInstance().getCurCity();
            }

            @Override
            public double latitude() {
                // Latitude and longitude come from two separate getCurLatLng calls, so each one
                // reflects the location at the moment it is read.
                return LocationManager.getInstance().getCurLatLng().latitude;
            }

            @Override
            public double longtitude() {
                return LocationManager.getInstance().getCurLatLng().longitude;
            }

            @Override
            public String userId() {
                String userGuid = DBAccessor.getInstance().getUserInfo().getUserGuid();
                // TextUtils.isEmpty treats null and "" alike, so a missing guid reaches APM as ""
                // and never as null; userNewId below follows the same rule.
                return TextUtils.isEmpty(userGuid) ? "" : userGuid;
            }

            @Override
            public String userNewId() {
                String userNewId = DBAccessor.getInstance().getUserInfo().getUserNewId();
                return TextUtils.isEmpty(userNewId) ? "" : userNewId;
            }

        };


        // Startup monitoring is enabled only if the privacy agreement has been accepted at this
        // moment; the other feature switches below are fixed.
        boolean enablePl = PrivacyUtils.isPrivacyAgreed(mContext.getApplicationContext());
        // The native crash config keeps up to 200 logcat lines from before the crash and stores
        // dumps under filesDir/hbNativeCrash. Because nativeDumpAllThreads is false, it does not
        // dump every thread. This config is then embedded in the APMConfig passed to
        // HuskyAPM.initialize.
        final NativeCrashMonitorConfig nativeCrashConfig = NativeCrashMonitorConfig.newNativeCrashMonitorConfig()
            .enable(true)

            .dumpLogcat(true)//收集崩溃前日志
            .dumpLogcatMaxLines(200)
            .nativeCrashSaveDir(new File(mContext.getFilesDir(), "hbNativeCrash").getAbsolutePath())
            .nativeDumpAllThreads(false)
            .build();
        //配置APM
        APMConfig config = APMConfig.Builder.newBuilder()
            .enableCrash(true)
            .enableFps(false)
            .enableNetwork(true)
            .enablePageLoad(true)
            .enableStartup(enablePl)
            .enableEvilMethod(false)
            .enableAnr(false)
            .nativeCrashConfig(nativeCrashConfig)
            .enableBattery(true)
            .infoProvider(defaultInfoProvider)
            .envTag(envTag) // 设置当前环境标识
            .splashActivity(null) // 设置SplashActivity全路径
            .build();
        //初始化接入
        HuskyAPM.initialize(mContext, config);
    }
}
