/*
 * Starts Flutter engine initialisation after NetTask and sets the Flutter grey flag to true,
 * logging and tracking success or failure.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.flutter.platform.android.FlutterHelper;
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import io.flutter.view.FlutterMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlutterTask extends MainTask {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependedList = new ArrayList<>();
        dependedList.add(NetTask.class);
        return dependedList;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        // Catching Throwable also covers Errors, so a Flutter failure never escapes run.
        try {
            FlutterMain.startInitialization(mContext.getApplicationContext());
            // Grey is set before logging, tracking and the AB check. If any later step throws, the
            // catch still sets it back to false.
            FlutterHelper.INSTANCE.setGrey(mContext, true);
            Logger.log("FlutterTask::Initialized");
            HiUBT.getInstance().trackEvent("FlutterInit", "Flutter", null);
            FlutterBoostWrapper.INSTANCE.isPlatformViewAbEnabled(mContext);
        } catch (Throwable e) {
            FlutterHelper.INSTANCE.setGrey(mContext, false);
            e.printStackTrace();
            Logger.log("FlutterTask::InitError" + e.toString());
            // Only the throwable's toString is sent under the "stack" key, not its stack trace.
            HashMap<String, String> params = new HashMap<>();
            params.put("stack", e.toString());
            HiUBT.getInstance().trackEvent("FlutterInitError", "Flutter", params);
        }
    }
}
