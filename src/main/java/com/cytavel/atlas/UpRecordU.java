package com.cytavel.atlas;

import android.os.Process;
import android.os.SystemClock;

import com.cytavel.publicbundle.logger.Logger;

/**
 * The times (System.currentTimeMillis) of the steps of a cold start, from the process start to the
 * home screen's first window focus; record() closes the launch and logs how long each step took.
 */
public final class UpRecordU {

    public static long attachBaseContextEndTime;
    public static long onCreateStartTime;
    public static long initTasksEndTime;
    public static long portalCreateTime;
    public static long portalResumeTime;
    public static long homeFragmentStartTime;
    public static long homeFragmentEndTime;
    public static long windowFocusTime;
    public static long launchStartTime;
    public static long launchEndTime;

    private UpRecordU() {
    }

    public static void record() {
        launchEndTime = windowFocusTime;
        launchStartTime = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        Logger.info("UpRecordU", "launch=" + (launchEndTime - launchStartTime)
                + ",attach=" + (attachBaseContextEndTime - launchStartTime)
                + ",initTasks=" + (initTasksEndTime - onCreateStartTime)
                + ",portalCreate=" + (portalResumeTime - portalCreateTime)
                + ",homeFragment=" + (homeFragmentEndTime - homeFragmentStartTime)
                + ",windowFocus=" + (windowFocusTime - portalResumeTime));
    }
}
