/*
 * Keeps one current dialog task and decides by priority whether a new request replaces it or is
 * ignored, reporting each show, replace and cancel through UbtUtil. Platform requests are recorded
 * in currentHolder and business requests in holdersByBusiness, keyed by business type, while
 * currentTask and currentPriority describe what is on screen. Releasing the current task or dialog
 * zeroes the matching holders so lower priorities can show again; until then, equal or lower
 * requests are ignored.
 */
package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Dialog
import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.ubt.UbtUtil
import java.util.HashMap
import kotlin.math.max

internal object HBDialogManager {
  private val holdersByBusiness = HashMap<String, HBPriorityTaskHolder>()
  private var currentHolder: HBPriorityTaskHolder? = null
  private var currentPriority = 0
  private var currentTask: PriorityDialogTask? = null

  private const val TAG = "HBDialogManager"

  /**
   * Highest priority among business holders, or 0 when the map is empty; released holders count as
   * 0.
   */
  private fun findMaxHolderPriority(): Int {
    var maxPriority = 0
    holdersByBusiness.values.forEach {
      if (it.priority > maxPriority) {
        maxPriority = it.priority
      }
    }
    return maxPriority
  }

  /**
   * Must run before currentPriority is reset, because business holders are zeroed only when their
   * priority equals it; a 1500 holder is cleared only while currentPriority is 1500.
   */
  private fun releaseHolders() {
    currentHolder?.priority = 0
    holdersByBusiness.values.forEach { if (it.priority == currentPriority) it.priority = 0 }
  }

  /**
   * Unlike the release calls, this dismisses the task itself but leaves business holder priorities
   * untouched.
   */
  fun clearCurrent() {
    currentHolder?.priority=0
    currentTask?.dismissDialog()
    currentTask = null
    currentPriority = 0
  }

  /**
   * Matches only a DialogDialogTaskImpl wrapping an equal dialog; the dialog is not dismissed
   * here, only the slot is freed.
   */
  fun releaseDialog(dialog: Dialog?) {
    dialog ?: return
    currentTask ?: return
    if (currentTask is DialogDialogTaskImpl) {
      if ((currentTask as DialogDialogTaskImpl).dialog == dialog) {
        releaseHolders()
        currentTask = null
        currentPriority = 0
        return
      }
    }
    Log.e(TAG, "current dialog not match")
  }

  fun showDialog(
    context: Context,
    priority: Int,
    dialog: Dialog
  ) {
    showTask(context, priority, DialogDialogTaskImpl(dialog))
  }

  fun showDialog(
    context: Context,
    priority: Int,
    dialog: Dialog,
    businessType: String
  ) {
    showTask(context, priority, DialogDialogTaskImpl(dialog), businessType)
  }

  internal fun showTask(
    context: Context,
    priority: Int,
    dialogTask: PriorityDialogTask
  ) {
    // A platform request must strictly beat the platform holder and every business holder; with a
    // 1500 business holder, 2500 replaces the dialog while 500 or 1500 is ignored.
    if ( (priority in GlobalDialogPriority.platformLowRange || priority in GlobalDialogPriority.platformHighRange)) {
      if (priority > max(currentHolder?.priority ?: 0, findMaxHolderPriority())) {
        // The try keeps a failing previous task from stopping the new one from showing.
        currentTask?.let {
          try {
            it.dismissDialog()
            val map = hashMapOf<String, String>()
            map["result"] = GlobalDialogPriorityResultType.REPLACED
            map["priority"] = currentPriority.toString()
            map["business"]= "platform"
            UbtUtil.addPlatformCustomEvent("priorityDialog", map)
          } catch (e: Exception) {
          }
        }
        dialogTask.show()
        val map = hashMapOf<String, String>()
        map["result"] = GlobalDialogPriorityResultType.SHOW
        map["priority"] = priority.toString()
        map["business"]= "platform"
        UbtUtil.addPlatformCustomEvent("priorityDialog", map)
        currentTask = dialogTask
        currentPriority = priority
        currentHolder = HBPriorityTaskHolder(dialogTask, priority)
      } else {
        dialogTask.ignore()
        val map = hashMapOf<String, String>()
        map["result"] = GlobalDialogPriorityResultType.CANCEL
        map["priority"] = priority.toString()
        map["business"]= "platform"
        UbtUtil.addPlatformCustomEvent("priorityDialog", map)
      }
    } else {
      Log.e(TAG, "非业务线弹窗优先级必须在1~999或者2001~3000之间")
    }
  }

  internal fun showTask(
    context: Context,
    priority: Int,
    dialogTask: PriorityDialogTask,
    businessType: String
  ) {

    if (priority !in GlobalDialogPriority.businessRange) {
      Log.e(TAG, "业务弹窗优先级必须在1000-2000之间")
      return
    }

    // This local shadows the field: it is the platform holder priority, and the field is reached
    // as this.currentPriority.
    val currentPriority = currentHolder?.priority ?: 0

    val businessTypeHolder = holdersByBusiness[businessType]

    // Only the platform holder and this type's own holder are compared; with holder a at 1200 and
    // no platform holder, a new a at 1100 is ignored, but b at 1100 shows and dismisses the
    // current task.
    if (priority > max(currentPriority, businessTypeHolder?.priority ?: 0)) {
      currentTask?.let {
        try {
          it.dismissDialog()
          val map = hashMapOf<String, String>()
          map["result"] = GlobalDialogPriorityResultType.REPLACED
          map["priority"] = this.currentPriority.toString()
          map["business"]= "platform"
          UbtUtil.addPlatformCustomEvent("priorityDialog", map)
        } catch (e: Exception) {
        }

      }
      dialogTask.show()
      val map = hashMapOf<String, String>()
      map["result"] = GlobalDialogPriorityResultType.SHOW
      map["priority"] = priority.toString()
      map["business"]= businessType
      UbtUtil.addPlatformCustomEvent("priorityDialog", map)
      currentTask = dialogTask
      this.currentPriority = priority
      holdersByBusiness[businessType] =
        HBPriorityTaskHolder(dialogTask, priority)
    } else {
      dialogTask.ignore()
      val map = hashMapOf<String, String>()
      map["result"] = GlobalDialogPriorityResultType.CANCEL
      map["priority"] = priority.toString()
      map["business"]= businessType
      UbtUtil.addPlatformCustomEvent("priorityDialog", map)
    }
  }

  /**
   * Requires the current task itself (by ==); it frees the slot without dismissing and logs on a
   * mismatch.
   */
  fun releaseTask(task: PriorityDialogTask?) {
    currentTask ?: return
    task ?: return
    if (currentTask == task) {
      releaseHolders()
      currentTask = null
      currentPriority = 0
    } else {
      Log.e(TAG, "current dialog not match")
    }
  }
}
