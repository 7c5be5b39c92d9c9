/*
 * Schedules background configuration updates to run after the home screen finishes. The
 * constructor configures the action queue to run on the IO dispatcher with a concurrency limit.
 * run() wraps each IActionUpdateConfiguration service in a timed, prioritized Action. It then
 * arranges for an idle callback on the main thread that fires AfterHomeFinishTrigger, but only if
 * the privacy agreement has been accepted.
 */
package com.cytavel.atlas.application.task;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.cytavel.actionqueue.Action;
import com.cytavel.actionqueue.ActionQueueManager;
import com.cytavel.actionqueue.ActionRunnerConfig;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

public class DelayActionQueueInitTask extends Task {

    /**
     * Returning false removes the handler after its first call, so the trigger fires at most once.
     * If privacy is not yet agreed at that moment, it is not retried.
     */
    private final MessageQueue.IdleHandler mIdleHandler = () -> {
        if (PrivacyUtils.isPrivacyAgreed(mContext.getApplicationContext())) {
            new AfterHomeFinishTrigger().trigger();
        }
        return false;
    };

    public DelayActionQueueInitTask() {
        // Integer division: 16 cores give 16/4=4 concurrent actions, 8 cores give 2, and 4 cores
        // give 1, which is raised to the floor of 2.
        ActionQueueManager.getInstance().setRunnerConfig(ActionRunnerConfig.newBuilder()
            .executor(ExecutorsKt.asExecutor(Dispatchers.getIO()))
            .maxRunningCount(Math.max(Runtime.getRuntime().availableProcessors() / 4, 2))
            .build());

    }

    private void loadAfterHomeFinishAction() {
        List<IActionUpdateConfiguration> afterHomeFinishServiceList = HelloRouter.getServices(IActionUpdateConfiguration.class);

        for (IActionUpdateConfiguration configuration : afterHomeFinishServiceList) {
            Runnable runnable = () -> {
                // elapsedRealtime is monotonic, so the logged duration in milliseconds is
                // unaffected by wall-clock changes.
                long start = SystemClock.elapsedRealtime();
                configuration.asyncUpdateConfiguration(mContext);
                Logger.info("simply", "afterHomeService:" + configuration + ",duration:" + (SystemClock.elapsedRealtime() - start));
            };
            // Priority defaults to 3 unless the service implements IActionPriority.
            int priority = 3;
            if (configuration instanceof IActionPriority) {
                priority = ((IActionPriority) configuration).priority();
            }
            Action action = new Action(runnable, priority);
            ActionQueueManager.getInstance().addAction(action);
        }

    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependList = new ArrayList<>(2);
        dependList.add(UriRouterTask.class);
        dependList.add(NetTask.class);
        return dependList;
    }

    @Override
    public void run() {
        loadAfterHomeFinishAction();
        // Looper.getQueue exists only from API 23 (M). On older devices the handler is instead
        // posted once to the main dispatcher and invoked directly, without waiting for idle, and
        // its return value is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(mIdleHandler);
        } else {
            Executor mainCouroutineExecutor = ExecutorsKt.asExecutor(Dispatchers.getMain());
            mainCouroutineExecutor.execute(mIdleHandler::queueIdle);
        }
    }
}
