/*
 * Runs after UbtTask. It initializes CheatingDetection and feeds it location updates until a mock
 * location is found. It records the virtual-environment, emulator and mock-location results as UBT
 * events. The recording happens at once when a login token exists, and again after every later
 * login. A mock location found after recording is reported through a listener.
 */
package com.cytavel.atlas.application.task.asyn;

import android.location.Location;

import com.amap.api.maps.LocationSource;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.application.AppComponent;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.ubt.CheatDetectUbtHelper;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.cheatdetection.mocklocation.MockLocationDetectListener;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CheatingDetectionTask extends Task {
    /**
     * The trailing comma makes the startup logs read "CheatingDetectionTask,begin" and
     * "CheatingDetectionTask,end".
     */
    static final String TAG = "CheatingDetectionTask,";
    /**
     * Used only to check for a login token before the first recording.
     */
    private AppComponent mAppComponent;

    public CheatingDetectionTask(AppComponent appComponent) {
        mAppComponent = appComponent;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(UbtTask.class);
        return list;
    }

    @Override
    public void run() {
        StartupLog.i(TAG + "begin");
        CheatingDetection.init(mContext);
        initCheatingDetect();
        StartupLog.i(TAG + "end");
    }

    private void initCheatingDetect(){
        // The listener removes itself once the detection has finished
        LocationManager.getInstance().addLocationChangedListener(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // While detectMockLocation returns false, the listener stays attached and checks
                // every location update.
                if(CheatingDetection.getInstance().detectMockLocation(location)){
                    LocationManager.getInstance().removeLocationChangedListener(this);
                }
            }
        });

        // Without a token nothing is recorded now; recording waits for the login notification
        // registered below.
        if(mAppComponent.hasLoginToken()){
            logCheatingUbts();
        }

        ActionBusProcesser.getInstance().register(new IActionBusSubjecter() {
            @Override
            public void notifyLoginStateChange(boolean isLogin) {
                // Logout notifications (isLogin false) and network changes trigger nothing.
                if(isLogin){
                    // Every login records again, on the IO scheduler rather than
                    // inside the callback.
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            logCheatingUbts();
                        }
                    });
                }
            }

            @Override
            public void notifyNetChange(boolean isOnline) {

            }
        });

    }

    private void logCheatingUbts(){
        // Any exception is printed and the remaining records are skipped; for example, if the
        // virtual-environment record throws, the emulator result is not recorded.
        try {
            final CheatingDetection detection = CheatingDetection.getInstance();
            CheatDetectUbtHelper.recordVirtualDetect(App.getAppContext(), detection.getVirtualDetectResult());
            CheatDetectUbtHelper.recordEmulatorDetect(App.getAppContext(), detection.getEmulatorDetectResult());
            // If a mock location is already known it is recorded now. Otherwise a listener stops
            // further detection and records it when detection succeeds.
            if(CheatingDetection.getInstance().isMockLocationDetected()){
                CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
            }else{
                CheatingDetection.getInstance().setMockLocationDetectListener(new MockLocationDetectListener() {
                    @Override
                    public void onMockLocationDetected() {
                        CheatingDetection.getInstance().stopMockLocationDetect();
                        CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
