/*
 * Delayed startup action that records a timing entry named FaceAuthInitTask in the shared startup
 * task list for the homepage-start phase. It does this only when a context is given and the gray
 * switch is on.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class FaceAuthAction implements IActionPriority, IActionUpdateConfiguration {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null && TaskInitService.isGrayEnable()) {
            try {
                long time = System.currentTimeMillis();
                long cost = System.currentTimeMillis() - time;
                TaskUbtList.getInstance().addTaskUbt("FaceAuthInitTask", String.valueOf(cost), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int priority() {
        // Returns 2, the same priority that HotFixAction and SyncManagerAction return.
        return 2;
    }

}
