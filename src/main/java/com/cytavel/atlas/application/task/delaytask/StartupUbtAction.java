/*
 * Priority-1 delayed action that does trace-related startup work in a fixed order. It stores the
 * NetCacheControl switch, sets up app-list tracking, saves the startup task timings to APM, then
 * reports the OAID. Each step catches its own exceptions, so one failure does not stop the others.
 * The timing snapshot is taken after the first step, so it includes the NetCacheTask entry.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.deviceinfo.callback.GetOAIDCallback;
import com.cytavel.hiubt.AppListUBT;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主要处理trace相关的初始化
 */

public class StartupUbtAction implements IActionPriority, IActionUpdateConfiguration {

    @Override
    public int priority() {
        return 1;
    }

    /**
     * Times only the preference write, then adds the cost to the shared TaskUbtList under the name
     * NetCacheTask.
     */
    private void runNetCacheTask(Context context) {
        long time = System.currentTimeMillis();
        updateNetCacheConfig(context);
        long cost = System.currentTimeMillis() - time;
        TaskUbtList.getInstance().addTaskUbt("NetCacheTask", String.valueOf(cost), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
    }

    private void traceAllAppInfo(Context context) {
        try {
            AppListUBT.init(context);
            // Tracking is turned on only when the Platform config sets appList_enable. The default
            // is false.
            Boolean appList_enable = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("appList_enable", false);
            AppListUBT.getInstance(context).setEnable(appList_enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNetCacheConfig(Context context) {

        try {
            // Defaults to true when the value is missing. The value is saved to preferences so it
            // can be read there later.
            boolean netCacheControl = ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("NetCacheControl", true);
            SPHandle.getInstance(context).putBoolean("NetCacheControl", netCacheControl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void traceStartupTaskInfo() {

        try {
            HashMap<String, String> map = new HashMap<>();
            // Copies the shared list so that Gson serialises a snapshot rather than the live list.
            ArrayList taskList = new ArrayList<>(TaskUbtList.getInstance().getTaskUbt());
            String task_start_info_str = new Gson().toJson(taskList);
            map.put("launchTaskInfo", task_start_info_str);
            HuskyAPM.saveCustomLog("launch.task.info", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取oaid
     */
    private void getOaidEventTrack(final Context context) {
        try {
            // Reports the OAID that DeviceInfoUtil holds right now. If that value came from cache,
            // a fresh OAID is requested and the callback reports it, compared with the cached
            // value.
            boolean isFromCache = DeviceInfoUtil.INSTANCE.isFromCache();
            String originOaid = DeviceInfoUtil.INSTANCE.getOaidInfo().getOaid();
            getOaidEventTrace(originOaid, isFromCache);
            if (isFromCache) {
                DeviceInfoUtil.INSTANCE.requestOaid(context, new GetOAIDCallback() {
                    @Override
                    public void onGetOAID(String nowOaid) {
                        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_oaid_compare", "platform");
                        checkWithOriginOaid(nowOaid, originOaid, basePointUbtEvent);
                        basePointUbtEvent.putParam("oaid", nowOaid);
                        basePointUbtEvent.putParam("oaid_code", DeviceInfoUtil.INSTANCE.getOaidInfo().getOaidCode());
                        HiUBT.getInstance().track(basePointUbtEvent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 1 when the two IDs are equal, -1 when they differ and the original is null or empty,
     * and 0 when they differ and the original is set; in that last case the original is added as
     * originOaid. Example: cached "a" and new "b" give 0, with originOaid=a.
     */
    private int checkWithOriginOaid(String nowOaid, String originOaid, BasePointUbtEvent basePointUbtEvent) {
        int compare;
        if (!TextUtils.equals(nowOaid, originOaid)) {
            if (TextUtils.isEmpty(originOaid)) {
                compare = -1;
            } else {
                basePointUbtEvent.putParam("originOaid", originOaid);
                compare = 0;
            }
        } else {
            compare = 1;
        }
        return compare;
    }

    private void getOaidEventTrace(String oaid, boolean isFromCache) {
        // A null or empty OAID counts as a failure, and the value itself is then left out of the
        // event.
        boolean isSuccess = !TextUtils.isEmpty(oaid);
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_oaid", "platform");
        basePointUbtEvent.putParam("is_oaid_success", String.valueOf(isSuccess));
        basePointUbtEvent.putParam("from_cache", String.valueOf(isFromCache));
        basePointUbtEvent.putParam("oaid_code", DeviceInfoUtil.INSTANCE.getOaidInfo().getOaidCode());
        if (isSuccess) {
            basePointUbtEvent.putParam("oaid", oaid);
        }
        HiUBT.getInstance().track(basePointUbtEvent);
    }


    @Override
    public void asyncUpdateConfiguration(Context context) {
        runNetCacheTask(context);
        traceAllAppInfo(context);
        traceStartupTaskInfo();
        getOaidEventTrack(context);
    }
}
