/*
 * Hooks app-wide lifecycle listeners during startup. It adds four observers and an inline
 * foreground observer to the process lifecycle, and registers activity lifecycle callbacks and
 * screenshot callbacks on the context. The inline observer re-registers an already open TCP
 * channel whenever the app comes to the foreground. The portal trace filter is initialized last.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.application.task.ScreenShotCallbacksManager;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.bundlelibrary.observer.AppLifecycleWholeObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.publicbundle.observer.AppLifecycleCallbacks;
import com.cytavel.startup.task.MainTask;
import com.cytavel.userbundle.observer.AppLifecycleBadgerObserver;

public class ActivityLifecycleTask extends MainTask {

    /**
     * Built together with the task object, from the mContext held at that moment; initFilter is
     * only called at the end of run.
     */
    private final PortalTraceFilter mPortalTraceFilter = new PortalTraceFilter(mContext);

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        AppLifecycleBackgroundObserver observer = new AppLifecycleBackgroundObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
        AppLifecycleWholeObserver wholeObserver = new AppLifecycleWholeObserver(mContext);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(wholeObserver);
        AppBackOrFrontTracker appBackOrFrontTracker = new AppBackOrFrontTracker();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appBackOrFrontTracker);
        AppLifecycleBadgerObserver badgerObserver = new AppLifecycleBadgerObserver(mContext);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(badgerObserver);
        AppLifecycleCallbacks appLifecycleCallbacks = new AppLifecycleCallbacks();
        mContext.registerActivityLifecycleCallbacks(appLifecycleCallbacks);
        ScreenShotCallbacksManager.INSTANCE.registerCallbacks(mContext);

        // Re-registers the TCP channel when the app comes to the foreground
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            // On ProcessLifecycleOwner, ON_START means the app has come to the foreground as a
            // whole. The method returns quietly if the networking instance or its channel manager
            // does not exist yet.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onEnterForeground() {
                CKNetworking instance = CKNetworking.getInstance();
                if (instance == null) {
                    return;
                }
                SocketChannelManager chennelManager = instance.getSocketChannelManager();
                if (chennelManager == null) {
                    return;
                }
                // A registration is posted only while the channel is open; a closed channel is
                // left alone here.
                if (chennelManager.isOpen()) {
                    Logger.info("NetClient", "app 切到前台触发一次TCP注册");
                    chennelManager.getChannelRegister().postRegister(1000);
                }
            }
        });

        mPortalTraceFilter.initFilter();
    }
}
