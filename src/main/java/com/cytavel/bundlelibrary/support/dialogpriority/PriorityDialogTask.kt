package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * A dialog waiting its turn in the priority queue: the queue shows it, tells it that it was passed
 * over for a higher one, or closes it when a higher one takes its place.
 */
interface PriorityDialogTask {

  fun show()

  fun ignore()

  fun dismissDialog()
}
