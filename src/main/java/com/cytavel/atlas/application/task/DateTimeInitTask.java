/*
 * High-priority startup task that calls Joda-Time once during startup, unless a
 * SparrowPlatformView platform service is found. In that case run does nothing. Each instance's
 * initialiser sets the static runDelay flag, and isRunDelay exposes it.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowPlatformView;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.List;

import org.joda.time.DateTime;

public class DateTimeInitTask  extends Task implements ITaskPriority {

    /**
     * Static, yet rewritten whenever an instance is built, so it reads false until the first
     * instance exists.
     */
    static boolean runDelay = false;

    {
        HLPlatformServiceLoader<SparrowPlatformView> sparrowPlatformViewHLPlatformServiceLoader = new HLPlatformServiceLoader<>();
        List<SparrowPlatformView> platformService = sparrowPlatformViewHLPlatformServiceLoader.getPlatformService(SparrowPlatformView.class);
        // A null or empty service list both count as absent.
        runDelay = platformService != null && !platformService.isEmpty();
    }

    public static boolean isRunDelay() {
        return runDelay;
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }

    @Override
    public void run() {
        if (!runDelay) {
            DateTime.now(); // 初始化整个工程 JodaTime 的初始化
        }
    }
}
