package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * 全局弹窗优先级管理控制器
 */
object GlobalDialogPriority {
  /**
   * Valid ranges: platform 1..999 or 2001..3000, business 1000..2000. Zero and values above 3000
   * are rejected.
   */
  internal val platformLowRange = 1 until 1000
  internal val platformHighRange = 2001..3000
  internal val businessRange = 1000..2000

}
