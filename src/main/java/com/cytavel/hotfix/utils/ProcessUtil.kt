/*
 * Answers questions about the current app's processes from the running-process list that
 * PrivacyMeta supplies. The main process is the one whose name equals the package name. The app
 * counts as foreground when its own pid has foreground or foreground-service importance.
 */
package com.cytavel.hotfix.utils

import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Build
import android.os.Process
import com.cytavel.deviceinfo.PrivacyMeta

object ProcessUtil {

    fun getProcessName(context: Context, pid: Int): String? {
        // A null list makes the name unknown, so isMainProcess then returns false.
        val runningApps = getRunningProcesses(context) ?: return null
        return runningApps.find {
            it.pid == pid
        }?.processName
    }

    fun getRunningProcesses(context: Context): List<RunningAppProcessInfo>? {
        return PrivacyMeta.getRunningAppProcesses(context)
    }

    fun isMainProcess(context: Context): Boolean {
        val mainProcessName = context.packageName
        val processName = getProcessName(context, Process.myPid())
        return mainProcessName == processName
    }

    fun isAppForeground(context: Context): Boolean {
        // Below Android O the check is skipped and the app is treated as foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        }
        val runningApps = getRunningProcesses(context)
        // A missing process list counts as background.
        return runningApps?.any {
            it.pid == Process.myPid() && listOf(RunningAppProcessInfo.IMPORTANCE_FOREGROUND, RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE).contains(it.importance)
        } ?: false
    }
}
