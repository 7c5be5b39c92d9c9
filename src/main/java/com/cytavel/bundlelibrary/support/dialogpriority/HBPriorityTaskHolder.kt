/*
 * Pairs a weakly held task with a priority that release zeroes.
 */
package com.cytavel.bundlelibrary.support.dialogpriority

import java.lang.ref.WeakReference

internal class HBPriorityTaskHolder(dialogTask: PriorityDialogTask, priority : Int) {
  var taskRef = WeakReference(dialogTask)
  var priority = priority
}
