package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * The "result" value of the priorityDialog event: the task showed, was dropped for a higher one, or
 * replaced a lower one that was showing.
 */
object GlobalDialogPriorityResultType {
  const val SHOW = "show"
  const val CANCEL = "cancel"
  const val REPLACED = "replaced"
}
