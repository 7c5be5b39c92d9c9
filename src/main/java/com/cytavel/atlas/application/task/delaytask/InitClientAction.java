/*
 * Delayed action that runs InitClientTask with the given context. Any exception becomes a tracked
 * platform error event, with its message under init_client_errMsg, so it does not propagate.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

public class InitClientAction implements IActionUpdateConfiguration {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            InitClientTask initClientTask = new InitClientTask(context);
            initClientTask.run();
        } catch ( Exception e) {
            BasePointUbtEvent pointUbtEvent = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            pointUbtEvent.putParam("init_client_errMsg", e.getMessage());
            HiUBT.getInstance().track(pointUbtEvent);
        }
    }
}
