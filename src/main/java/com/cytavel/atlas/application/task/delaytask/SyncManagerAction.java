/*
 * Delayed action that turns on the data sync service only when a cached A/B test result gives one
 * specific version ID. The service is then set up, initialised and told to watch login. After
 * that, a process lifecycle observer is registered on the main thread. Create adds the connection
 * listener, start and stop tell the service the app went to the foreground or background, and
 * destroy removes the listener. The listener is one object held in a field, so the same instance
 * is added and removed.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.DefaultSyncConnectListener;
import com.cytavel.sync.service.SyncManagerService;

public class SyncManagerAction implements IActionPriority, IActionUpdateConfiguration {
    DefaultSyncConnectListener syncConnectListener = new DefaultSyncConnectListener();

    @Override
    public void asyncUpdateConfiguration(Context context) {

        try {
            // Any other version ID, including null, leaves the service off. An exception from the
            // A/B lookup is printed, and the service also stays off.
            String abTestVersionId = CytaVelAbTest.getInstance()
                    .getAbTestCacheResultWithId(context, "202209011630491020", "202209011630495193", null, null)
                    .getVersionID();
            if ("202209011630496076".equals(abTestVersionId)) {
                Logger.d("SyncManager", "数据同步服务可用");
                // If the application context is not an Application, the cast throws
                // ClassCastException, which the catch below handles.
                initSyncManager((Application) context.getApplicationContext());
            } else {
                Logger.d("SyncManager", "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int priority() {
        return 2;
    }

    private void initSyncManager(Application application) {
        Logger.d("SyncManager", "SyncManagerTask run start");
        SyncManagerService.getInstance().setup(application);
        SyncManagerService.getInstance().initialize(application);
        SyncManagerService.getInstance().observeLoginServer(application);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                    void onCreate() {
                        Logger.d("SyncManager", "LifeEvent:ON_CREATE");
                        SyncManagerService.getInstance().addConnectionListener(syncConnectListener);
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    void onStart() {
                        Logger.d("SyncManager", "LifeEvent:ON_START");
                        SyncManagerService.getInstance().appToForeground();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    void onStop() {
                        Logger.d("SyncManager", "LifeEvent:ON_STOP");
                        SyncManagerService.getInstance().appToBackground();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    void onDestroy() {
                        Logger.d("SyncManager", "LifeEvent:ON_DESTORY");
                        SyncManagerService.getInstance().removeConnectionListener(syncConnectListener);
                    }
                });
            }
        };
        // Posted to the main looper because AndroidX lifecycle observers must be added on the main
        // thread. Because of the post, this method can return before the observer is registered.
        new Handler(Looper.getMainLooper()).post(runnable);
        Logger.d("SyncManager", "SyncManagerTask run end");
    }
}
