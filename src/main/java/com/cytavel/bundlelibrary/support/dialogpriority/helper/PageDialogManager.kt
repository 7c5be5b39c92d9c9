/*
 * Keeps at most one prioritized dialog task on screen per page. showDialogTask replaces the
 * current task only when the new priority is strictly higher; otherwise it calls ignore on the
 * newcomer. currentTask and currentPriority are the shared state. onDialogDismiss or onTaskDismiss
 * must be called when the shown dialog closes, so that both values reset and lower priorities can
 * show again.
 */
package com.cytavel.bundlelibrary.support.dialogpriority.helper

import android.app.Dialog
import android.content.Context

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.support.dialogpriority.DialogDialogTaskImpl
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask

/** 单个页面管理的顶层dialog的弹窗优先级，高优先级的弹窗会关闭低优先级弹窗
 *
 */
class PageDialogManager {

    /**
     * The task currently on screen, or null when none is tracked.
     */
    private var currentTask: PriorityDialogTask? = null

    /**
     * Priority of currentTask. It is 0 when nothing is shown.
     */
    private var currentPriority: Int = 0

    companion object {
        private const val TAG = "PageDialogManager"
    }


    fun onDialogDismiss(dialog: Dialog?) {
        if (dialog == null) return
        val task = (currentTask ?: return)
        // Only a DialogDialogTaskImpl wrapping an equal dialog clears the state. Dismissing any
        // other dialog leaves currentPriority in place, so it keeps blocking lower priorities.
        if (task is DialogDialogTaskImpl && task.dialog == dialog) {
            currentTask = null
            HiLogger.log("当前dialog dismiss $currentPriority")
            currentPriority = 0
        } else {
            HiLogger.log(TAG, "current dialog not match")
        }
    }

    fun showDialog(context: Context, priority: Int, dialog: Dialog) {
        showDialogTask(context, priority, DialogDialogTaskImpl(dialog))
    }

    fun showDialogTask(context: Context, priority: Int, dialogTask: PriorityDialogTask) {
        // The comparison is strict. With nothing shown the baseline is 0, so a priority of 0 or
        // below is always ignored. An equal priority, such as 3 against 3, is ignored too and does
        // not replace the current task.
        if (priority > currentPriority) {
            currentTask?.apply {
                try {
                    // Exceptions from dismissDialog are swallowed, so the new task still shows and
                    // becomes current.
                    dismissDialog()
                    HiLogger.log(TAG, "当前屏幕展示的优先级${currentPriority}的弹窗被关闭")
                } catch (e: Exception) {
                }
            }
            dialogTask.show()
            HiLogger.log(TAG, "优先级${priority}的弹窗显示")
            currentTask = dialogTask
            this.currentPriority = priority
        } else {
            dialogTask.ignore()
            HiLogger.log(
                TAG, "优先级${priority}的弹窗因为优先级太低没展示出来," +
                        "已经展示过的最高${currentPriority}"
            )
        }

    }

    fun onTaskDismiss(task: PriorityDialogTask?) {
        if (currentTask == null) {
            return
        }
        if (task == null) {
            return
        }
        // The match uses ==, so only the same task, or one equal to it, resets the state.
        if (currentTask == task) {
            currentTask = null
            HiLogger.log(TAG, "当前dialog dismiss $currentPriority")
            currentPriority = 0
        } else {
            HiLogger.log(TAG, "current dialog not match")
        }
    }

}
