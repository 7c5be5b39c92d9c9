/*
 * Observes the process lifecycle, and is registered on ProcessLifecycleOwner by
 * ActivityLifecycleTask. On each background/foreground transition it tracks a UBT exposure event.
 * It also reports the record-audio permission state through AudioRecordHelper.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.abtest.core.utils.AbTestApplication;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.middle.securitycenter.net.send.AudioRecordHelper;
import com.yanzhenjie.permission.AndPermission;

public class AppBackOrFrontTracker implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        final BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_App_tobackground", "platform");
        HiUBT.getInstance().track(basePointUbtEvent);

        // On pause, a request with code 4 is always sent, carrying whether RECORD_AUDIO is
        // currently granted.
        AudioRecordHelper.INSTANCE.sendRecordAcquisitionRequest(null, 4,
                AndPermission.hasPermissions(AbTestApplication.getContext(), "android.permission.RECORD_AUDIO"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        final BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_App_toforeground", "platform");
        HiUBT.getInstance().track(basePointUbtEvent);

        // On resume, a request with code 5 and false is sent only when RECORD_AUDIO is missing;
        // nothing is sent when it is granted.
        if(!AndPermission.hasPermissions(AbTestApplication.getContext(), "android.permission.RECORD_AUDIO")){
            AudioRecordHelper.INSTANCE.sendRecordAcquisitionRequest(null, 5, false);
        }
    }
}
