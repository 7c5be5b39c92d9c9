package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Activity
import android.app.Dialog
import android.content.Context

/**
 * 弹窗管理工具类 处理并发，显示优先级
 */
class DialogPriorityShowUtil {
  companion object {
    /**
     * Only an Activity can count as gone; any other Context always passes.
     */
    private fun isActivityGone(context: Context): Boolean {
      if (context is Activity && (context.isDestroyed || context.isFinishing)) {
        return true
      }
      return false
    }


    /**
     * 重置当前的弹窗和优先级
     */
    fun reset() {
      // Exceptions from clearing are swallowed, so reset never throws to the caller.
      try {
        HBDialogManager.clearCurrent()
      } catch (e: Exception) {
      }
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
      HBDialogManager.releaseDialog(dialog)
    }

    /**
     * 平台显示弹窗
     * @param context Activity Context，用于判断Activity是否destroy，如果是destroy则会直接忽略弹窗的显示
     * @param priority 优先级 平台范围在1～999
     * @param dialog 弹窗对象 Dialog，必须在 ViewModel.onDestroy 中调用 DialogPriorityShowUtil.dismissDialog
     */
    @JvmStatic
    fun showDialog(
      context: Context,
      priority: Int,
      dialog: Dialog
    ) {
      // For a finished or destroyed Activity, the dialog is dropped without notifying the manager,
      // so ignore() is not called.
      if (isActivityGone(context)) {
        return
      }
      HBDialogManager.showDialog(context, priority, dialog)
    }

    /**
     * 业务线显示弹窗
     *
     * @param context Activity Context，用于判断Activity是否destroy，如果是destroy则会直接忽略弹窗的显示
     * @param priority 优先级
     * @param dialog 弹窗对象 Dialog，必须在 ViewModel.onDestroy 中调用 DialogPriorityShowUtil.dismissDialog
     * @param businessType 业务线
     */
    @JvmStatic
    fun showDialog(
      context: Context,
      priority: Int,
      dialog: Dialog,
      businessType: String
    ) {
      // A business dialog follows the same rule: it is never queued once its Activity is gone.
      if (isActivityGone(context)) {
        return
      }
      HBDialogManager.showDialog(context, priority, dialog, businessType)
    }


    /**
     * 平台显示弹窗任务
     * 接入方自行保证无论用户是否显示弹窗，都需要在 ViewModel 等合适的地方调用 DialogPriorityShowUtil.showTask(task) 结束弹窗
     * @param context Activity Context，用于判断Activity是否destroy，如果是destroy则会直接忽略弹窗的显示
     * @param priority 优先级 平台范围在1～999
     * @param dialogTask 弹窗任务
     */
    @JvmStatic
    fun showTask(
      context: Context,
      priority: Int,
      dialogTask: PriorityDialogTask
    ) {
      // A task for a gone Activity is dropped silently, so ignore() is not called on it either.
      if (isActivityGone(context)) {
        return
      }
      HBDialogManager.showTask(context, priority, dialogTask)
    }

    /**
     * 业务线显示弹窗任务
     * 接入方自行保证无论用户是否显示弹窗，都需要在 ViewModel 等合适的地方调用 DialogPriorityShowUtil.showTask(task) 结束弹窗
     * @param context Activity Context，用于判断Activity是否destroy，如果是destroy则会直接忽略弹窗的显示
     * @param dialogTask 弹窗任务
     * @param businessType 业务线
     */
    @JvmStatic
    fun showTask(
      context: Context,
      priority: Int,
      dialogTask: PriorityDialogTask,
      businessType: String
    ) {
      if (isActivityGone(context)) {
        return
      }
      HBDialogManager.showTask(context, priority, dialogTask, businessType)
    }

    /**
     * 关闭任务
     * @param task 弹窗任务
     */
    @JvmStatic
    fun showTask(task: PriorityDialogTask?) {
      // Releases the task, despite the overload's name; it frees the slot only when this task is
      // the current one.
      HBDialogManager.releaseTask(task)
    }

    /** 关闭任务: the same as [showTask] with the task alone, under the name the shared-account dialog calls. */
    @JvmStatic
    fun finishTask(task: PriorityDialogTask?) = showTask(task)
  }
}
