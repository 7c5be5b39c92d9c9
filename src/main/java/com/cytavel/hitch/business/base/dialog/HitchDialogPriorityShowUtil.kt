/*
 * Shows a priority dialog task in one of two ways: through the shared DialogPriorityShowUtil under
 * the "hitch" tag, or through a PageDialogManager kept per key. After handing the task over, it
 * sets a dismiss listener on the task's dialog. On the managed path, that listener tells the
 * manager the task ended. On the shared path, it passes the same task to
 * DialogPriorityShowUtil.showTask again.
 */
package com.cytavel.hitch.business.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.helper.PageDialogManager
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * @Desc 拼车弹窗优先级展示tool
 */
object HitchDialogPriorityShowUtil {

    /**
     * A manager is created the first time its key is used, and this object never removes it. So
     * every managed call with the same key shares one queue.
     */
    private val managers = HashMap<Int, PageDialogManager>()

    /**
     * 优先级弹窗处理
     *
     * @param priority  优先级
     * @param taskPriority  Task
     * @param useManager 优先级弹窗使用队列控制管理器，默认不使用
     * @param managerKey 当前管理器使用的Key,默认使用6
     */
    fun <T> show(context: Context, priority:Int, taskPriority: HitchPriorityDialogTask<T>, useManager: Boolean = false, managerKey: Int = 6) {
        if (useManager) {
            try {
                // For example, the first call with key 6 creates and stores a manager, and a later
                // call with key 6 reuses it.
                val manager = managers[managerKey] ?: PageDialogManager().also { managers[managerKey] = it }
                manager.showDialogTask(context, priority, taskPriority)
                // Only Dialog and HitchBaseDialog instances get a listener. With any other dialog
                // type, or null, the manager is never told that the task was dismissed.
                when (taskPriority.dialog) {
                    is Dialog -> {
                        (taskPriority.dialog as Dialog).setOnDismissListener { di ->
                            onManagedDialogDismissed(manager, taskPriority, di)
                        }
                    }
                    is HitchBaseDialog -> {
                        (taskPriority.dialog as HitchBaseDialog).setOnDismissListener { di ->
                            onManagedHitchDialogDismissed(manager, taskPriority, di)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the manager or from listener setup is printed and swallowed,
                // so the caller cannot see the failure.
                e.printStackTrace()
            }
        } else {
            DialogPriorityShowUtil.showTask(context, priority, taskPriority, "hitch")
            when (taskPriority.dialog) {
                is Dialog -> {
                    (taskPriority.dialog as Dialog).setOnDismissListener { di ->
                        onDialogDismissed(taskPriority, di)
                    }
                }
                is HitchBaseDialog -> {
                    (taskPriority.dialog as HitchBaseDialog).setOnDismissListener { di ->
                        onHitchDialogDismissed(taskPriority, di)
                    }
                }
            }
        }
    }

    /**
     * 加入队列
     */
    fun <T>enqueue(taskPriority: HitchPriorityDialogTask<T>) {
        DialogPriorityShowUtil.showTask(taskPriority)
    }

    /**
     * The di parameter is unused; only the task is passed on.
     */
    private fun <T> onDialogDismissed(taskPriority: HitchPriorityDialogTask<T>, di: DialogInterface) {
        DialogPriorityShowUtil.showTask(taskPriority)
    }

    private fun <T> onHitchDialogDismissed(taskPriority: HitchPriorityDialogTask<T>, di: DialogInterface) {
        DialogPriorityShowUtil.showTask(taskPriority)
    }

    private fun <T> onManagedDialogDismissed(manager: PageDialogManager, taskPriority: HitchPriorityDialogTask<T>, di: DialogInterface) {
        manager.onTaskDismiss(taskPriority)
    }

    private fun <T> onManagedHitchDialogDismissed(manager: PageDialogManager, taskPriority: HitchPriorityDialogTask<T>, di: DialogInterface) {
        manager.onTaskDismiss(taskPriority)
    }

}
