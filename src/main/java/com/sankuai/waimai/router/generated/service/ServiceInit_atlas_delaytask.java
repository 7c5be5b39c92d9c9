package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.delaytask.FaceAuthAction;
import com.cytavel.atlas.application.task.delaytask.HelloThirdPartyAuthAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.delaytask.InitClientAction;
import com.cytavel.atlas.application.task.delaytask.StartupUbtAction;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers the atlas module's delayed start actions, which DelayActionQueueInitTask queues once the
 * home page is idle and the privacy agreement is given.
 */
public class ServiceInit_atlas_delaytask {
    public static void init() {
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.FaceAuthAction", FaceAuthAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.HotFixAction", HotFixAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.InitClientAction", InitClientAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.StartupUbtAction", StartupUbtAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.HelloThirdPartyAuthAction", HelloThirdPartyAuthAction.class, false);
    }
}
