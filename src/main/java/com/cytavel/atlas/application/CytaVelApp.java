package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.FlutterTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.JHYInitTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LegoTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.NaviTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.RemoveWebViewCacheTask;
import com.cytavel.atlas.application.task.RideImageUploadTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.ShortCutTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.HitchHomeModuleTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.ServerFingerTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.crash.StartupCheckCrashHandler;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.atlas.utils.WebViewUtil;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.h5offline.gray.OfflineUpdateGrayConstant;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.hotfix.utils.TinkerManager;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startupprotect.mock.MockCrashManager;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;
import com.cytavel.thread.pool.HelloIOThreadExecutor;

/**
 * Application startup. The order of the steps in onCreate matters because later steps read fields
 * set by earlier ones.
 */
public abstract class CytaVelApp extends App {

    private boolean isRelease;

    private boolean isMainProcess = false;
    private String envTag;

    public CytaVelApp(Application application, int startMills, boolean isDebug, long applicationAttachStartTime, long applicationAttachEndTime, Intent intent) {
        super(application, startMills, isDebug, applicationAttachStartTime, applicationAttachEndTime, intent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // The trace is opened before super and closed after the end time is recorded, so it covers
        // only the base attach.
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext", true);
        super.onBaseContextAttached(base);
        UpRecordU.attachBaseContextEndTime = System.currentTimeMillis();
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext", false);
        WebViewUtil.prepare(base);
    }

    @Override
    public void onCreate() {
        // The start time is taken before super.onCreate(), so the super call is included in the
        // measured time.
        UpRecordU.onCreateStartTime=System.currentTimeMillis();
        super.onCreate();
        // This must run first. initUMeng, initStartupProtection, initNormalTask and initBifrost
        // all read isMainProcess, which is false until set here.
        isMainProcess = SystemUtils.isMainProcess(getApplication());
        initUMeng(getAppContext());
        HbDoraemonKitService.install(getApplication());
        String rawEnvTag = initEnv();
        // The debug kit may override the env. A null result falls back to the env from initEnv().
        envTag = HbDoraemonKitService.overrideEnv(rawEnvTag);
        if (envTag == null) {
            envTag = rawEnvTag;
        }
        // Release means exactly "pro", compared case-sensitively.
        isRelease = "pro".equals(envTag);
        //主进程启动核心任务，启动检查
        initStartupProtection();
        initSafeNormalTask();
        initIdleTask();
        UpRecordU.initTasksEndTime=System.currentTimeMillis();
        initBifrost();

        // This runs before onStartupEnd, so any crash it raises happens while startup is still
        // open.
        MockCrashManager.INSTANCE.maybeCrashAtTimeType2();
        StartupProtectionWatcher.onStartupEnd();
        LaunchManager.onTraceApp(getApplication(), "app_onCreate", false);
    }

    protected abstract String initEnv();

    private void initUMeng(Context context) {
        // Runs only in the main process after privacy consent, and off the main thread.
        if (isMainProcess && PrivacyUtils.isPrivacyAgreed(context)) {
            HelloIOThreadExecutor.Companion.getInstance().execute(new UMTask(context));
        }
    }

    private void initIdleTask() {
        Application app = getApplication();
        // These tasks go to DelayInitDispatcher instead of running during onCreate.
        new DelayInitDispatcher(app).addTask(new DeepLinkTask()).addTask(new ShortCutTask(app)).addTask(new LazyModuleTask(app)).start();
    }

    private void initNormalTask() {
        Application application = getApplication();
        // The task manager is set up in every process. The task list below runs only in the main
        // process.
        initTaskManager(application);
        TaskDispatcher taskDispatcher = TaskDispatcher.create(application, isRelease);
        if (isMainProcess) {
            taskDispatcher
                    .addTask(new RxPlugin())
                    .addTask(new DatabaseTask(envTag))
                    .addTask(new AppEnvironmentTask(envTag))
                    .addTask(new UbtTask(isRelease, envTag))
                    .addTask(new NetTask(isRelease, envTag))
                    .addTask(new FlutterTask())
                    .addTask(new UriRouterTask(isRelease, envTag))
                    .addTask(new JHYInitTask(isRelease, envTag))
                    .addTask(new SNInitTask(isRelease, envTag))
                    .addTask(new RideImageUploadTask())
                    .addTask(new AdvertTask(envTag))
                    .addTask(new HelloAllPayTask(isRelease, envTag))
                    .addTask(new ApmTask(envTag))
                    .addTask(new HitchHomeModuleTask(envTag))
                    .addTask(new ServerFingerTask(envTag))
                    .addTask(new ConstrictModuleTask(envTag))
                    .addTask(new PayTask())
                    .addTask(new LogTask(isRelease))
                    .addTask(new TangramInitTask(isRelease, envTag))
                    .addTask(new MapTask(isRelease))
                    .addTask(new ResourceTask())
                    .addTask(new NotificationTask())
                    .addTask(new CheatingDetectionTask(component()))
                    .addTask(new ActivityLifecycleTask())
                    .addTask(new BundleLibraryTask())
                    .addTask(new NaviTask())
                    .addTask(new AnnouncementTask(application))
                    .addTask(new UpdateLibTask(isRelease, envTag))
                    .addTask(new DeviceInfoTask())
                    .addTask(new HelloCacheTask())
                    .addTask(new HLRouterTask(application))
                    .addTask(new DateTimeInitTask())
                    .addTask(new AbTestTask(application, isRelease, envTag))
                    .addTask(new StartupOptGrayTask(application))
                    .addTask(new DelayActionQueueInitTask())
                    .addTask(new RemoveWebViewCacheTask())
                    .addTask(new LegoTask());
            // await follows start, so onCreate continues only after the dispatcher's await
            // returns.
            taskDispatcher.start();
            taskDispatcher.await();
        }
    }

    /**
     * The task manager and the service loader are initialized before the gray flags and the
     * device-info sync strategy are applied.
     */
    private void initTaskManager(Context context) {
        TaskManager.initialize(context, true);
        HLPlatformServiceLoader.initialize(context);
        configGrayOpt();
        DeviceInfoUtil.INSTANCE.setCacheEnabled(StartupOptGrayTask.Companion.isOaidCacheEnabled(context));//同步devicesInfo获取策略
    }

    private void configGrayOpt() {
        ConfigCenterManager.setGrayEnable(true);
        OfflineUpdateGrayConstant.setGrayEnable(true);
        TaskInitService.setGrayEnable(true);
    }

    /**
     * In safe mode, exceptions from normal init are printed and startup continues. Otherwise they
     * propagate out of onCreate.
     */
    private void initSafeNormalTask() {
        if (StartupProtectionManager.INSTANCE.isSafeMode2()) {
            try {
                initNormalTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initNormalTask();
        }
    }

    /**
     * Only the main process runs this. The version check and reset happen before the startup stage
     * is recorded.
     */
    private void initStartupProtection() {
        if (isMainProcess) {
            //设置启动检查功初始化
            StartupProtectionManager.INSTANCE.checkVersionAndReset(getApplication());
            //埋点，主进程，启动中
            StartupProtectionWatcher.recordStage(GroupEnum.STARTUP, StageEnum.STARTUP);
            //如果使用了启动检查功能，设置启动检查的异常处理
            if (StartupProtectionManager.INSTANCE.isProtectionEnabled()) {
                // The default crash handler is replaced only when protection is enabled.
                Thread.setDefaultUncaughtExceptionHandler(new StartupCheckCrashHandler());
                //开启启动检查逻辑
                StartupProtectionManager.INSTANCE.runStartupCheck();
            }
            if (TinkerManager.isHotfixCrash(getApplication())) {
                TinkerManager.INSTANCE.installUncaughtExceptionHandler();
            }
        }
    }

    private void initBifrost() {
        // Other processes initialize MPaas themselves. The main process only sets the provider.
        if (!isMainProcess) {
            //这里初始化MPaas
            BiFrostServiceManager.initMPaasWithOtherProcess(getApplication());
        } else {
            //设置MPaas代理
            BiFrostServiceManager.setmPaasFrameworkProvider(getApplication());
        }
    }

    @Override
    protected HelloTinkerReporters getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }
}
