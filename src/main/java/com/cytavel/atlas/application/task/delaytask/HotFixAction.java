/*
 * Delayed action that runs only when the gray switch is on. It runs HotFixTask inline, records how
 * long it took in the startup task list, then copies the hotfix_crash flag from the config center
 * into shared preferences. If any step throws, the steps after it are skipped and the exception is
 * only printed.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class HotFixAction implements IActionPriority, IActionUpdateConfiguration {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null && TaskInitService.isGrayEnable()) {
            try{
                String appId= EnvironmentManger.getInstance().getEnv();
                // Release is true only when the environment name is exactly "pro". A null
                // environment throws here and goes to the catch, so the task never runs.
                boolean release= EnvironmentManger.getInstance().getEnv().equals("pro");
                long time = System.currentTimeMillis();
                HotFixTask hotFixTask = new HotFixTask(context, release,appId);
                hotFixTask.run();
                long cost = System.currentTimeMillis() - time;
                TaskUbtList.getInstance().addTaskUbt(hotFixTask.getClass().getSimpleName(), String.valueOf(cost), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");

                // Defaults to true when the Platform module has no hotfix_crash value.
                boolean hotfix_crash = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                        .getValue("hotfix_crash", true);
                SPHandle.getInstance(context).putBoolean("hotfix_crash", hotfix_crash);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
