/*
 * Startup task that initializes the shared notification helper with the task's context.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.notification.NotificationHelper;
import com.cytavel.startup.task.Task;

public class NotificationTask extends Task {

    @Override
    public void run() {
        NotificationHelper.init(mContext);
    }
}
