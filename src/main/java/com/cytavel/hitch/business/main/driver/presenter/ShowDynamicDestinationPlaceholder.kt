/*
 * Shows the destination hint after a delay, then records on the device that the guide was shown.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.delay

/**
 * 延迟 3 秒后展示目的地输入提示，并记录引导已展示
 */
internal suspend fun showDynamicDestinationPlaceholder(
    persistentText: String?,
    presenter: HitchDriverSuccessPresenterImplV2,
    sp: SPHandle,
) {
    // If the coroutine is cancelled during this wait, neither the hint nor the flag is written.
    delay(3000)
    val finalPlaceholder = persistentText?.takeIf { it.isNotEmpty() } ?: "请输入 市/区县/目的地"
    presenter.view.showDestinationHint(1, finalPlaceholder)
    sp.putBoolean("key_driver_expression_opt_dest_guide_shown_device", true)
}
