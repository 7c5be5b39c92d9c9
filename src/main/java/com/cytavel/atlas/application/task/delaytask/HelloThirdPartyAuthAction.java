/*
 * Delayed action that runs HelloThirdPartyAuthTask inline with a false argument. If the task
 * throws, the exception message is sent as a platform error event instead of being passed on.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

public class HelloThirdPartyAuthAction implements IActionUpdateConfiguration {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            HelloThirdPartyAuthTask helloThirdPartyAuthTask = new HelloThirdPartyAuthTask(false);
            helloThirdPartyAuthTask.run();
        } catch (Exception e) {
            // InitClientAction uses the same event name, so the param key third_party_errMsg is
            // what tells the two apart.
            BasePointUbtEvent pointUbtEvent = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            pointUbtEvent.putParam("third_party_errMsg", e.getMessage());
            HiUBT.getInstance().track(pointUbtEvent);
        }
    }
}
