/*
 * Runs business setup once the home page has loaded, as a router-registered service. Unless the
 * static gray flag is set, two delayed configuration updates start first. Then a platform service
 * is initialized and its duration is logged as a startup tracking entry. Finally A/B test results
 * are written into preferences and startup flags, and the startup switches are forced on.
 */
package com.cytavel.atlas.services;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.atlas.application.task.delaytask.FaceAuthAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = IHomePageLoadService.class)
public class TaskInitService implements IHomePageLoadService {
    /**
     * Static, so one value covers every instance; the default false lets the two configuration
     * updates run.
     */
    private static boolean grayEnable = false;

    @Override
    public void afterHomePageLoad(@Nullable Context context) {
        initBusinessTask(context);
    }

    private void initBusinessTask(@Nullable Context context) {
        // With gray enabled both configuration updates are skipped; the rest of the setup still
        // runs.
        if (!grayEnable) {
            hotfix(context);
            initFaceAuth(context);
        }
        // An exception from the init or the tracking call is printed and swallowed, so the A/B
        // steps below still run.
        try {
            // Elapsed milliseconds: a start of 1000 and an end of 1250 log "250". It is logged
            // even when a null context skips the init.
            long start = System.currentTimeMillis();
            if (context != null) {
                BiFrostServiceManager.getBiFrostService().initMPaaS(TaskDispatcher.getApplication());
            }
            long end = System.currentTimeMillis();
            TaskUbtList.getInstance().addTaskUbt("MPassInitTask", String.valueOf((end - start)), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateOaidCacheABTestValue(context);
        updateUmSwitch(context);
        updateAnnotationLoaderAbTestValue(context);
        resetABTestValue(context);
    }

    private void hotfix(Context context) {
        new HotFixAction().asyncUpdateConfiguration(context);
    }

    private void initFaceAuth(Context context) {
        new FaceAuthAction().asyncUpdateConfiguration(context);
    }

    public static boolean isGrayEnable() {
        return grayEnable;
    }

    /**
     * Sets both startup preference keys and the three startup switches to true unconditionally; no
     * A/B result is read here.
     */
    private void resetABTestValue(Context context) {
        SPHandle.getInstance(context).putBoolean(StartupOptGrayTask.Companion.getStartupOptimizeKey(), true);
        SPHandle.getInstance(context).putBoolean(StartupOptGrayTask.Companion.getStartupGraySwitchKey(), true);
        StartupOptGrayTask.Companion.setStartupOptEnabled(context, true);
        StartupOptGrayTask.Companion.setStartupGrayEnabled(context, true);
        StartupOptGrayTask.Companion.setStartupTaskOptEnabled(context, true);

    }

    public static void setGrayEnable(boolean enable) {
        grayEnable = enable;
    }

    @Deprecated
    private void updateAnnotationLoaderAbTestValue(Context context) {
        try {
            AbTestResult abTestResult =
                    CytaVelAbTest.getInstance().getAbTestResult(context, "202203171946273283", "202203171946281369", null, null);
            // On only when a result exists and its version ID matches; a null result or any other
            // version stores false under the annotation loader key.
            boolean result = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202203171946282312");
            SPHandle.getInstance(context).putBoolean(StartupOptGrayTask.Companion.getAnnotationServiceLoaderKey(), result);
            new StringBuilder().append("annotation加载方案开关:").append(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOaidCacheABTestValue(Context context) {
        try {
            AbTestResult abTestResult =
                    CytaVelAbTest.getInstance().getAbTestResult(context, "202204191723437956", "202204191723445195", null, null);
            // Same rule as above, and the outcome goes to the OAID cache setting.
            boolean result = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202204191723446410");
            StartupOptGrayTask.Companion.setOaidCacheOn(context, result);
            new StringBuilder().append("202204191723437956:").append(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other A/B steps this one has no try/catch, so an exception from the lookup
     * reaches afterHomePageLoad's caller.
     */
    private void updateUmSwitch(Context context){
        AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202309061624092056",
            "202309061624097929", null, null);
        // The config is stored only when the result carries a non-empty value for that argument;
        // otherwise nothing is written.
        if (abTestResult != null && abTestResult.getVersionArgs() != null && !TextUtils.isEmpty(abTestResult.getVersionArgs().get("um_professional_configJSON"))){
            String um_professional_configJSON = abTestResult.getVersionArgs().get("um_professional_configJSON");
            if (!TextUtils.isEmpty(um_professional_configJSON)){
                StartupOptGrayTask.Companion.setUmConfig(context, um_professional_configJSON);
            }
        }
    }
}
