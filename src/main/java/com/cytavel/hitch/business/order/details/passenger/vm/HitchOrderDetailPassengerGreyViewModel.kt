/*
 * Decides whether the passenger order-detail page enables the map height change and the new
 * feedback UI, each requiring both the NPS grey flag and its own switch, read off the main thread.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description:顺风车订单详情乘客端灰度管理类
 * @see HitchConfigCenter 配置管理类
 */
class HitchOrderDetailPassengerGreyViewModel : ViewModel() {

    /**
     * 是否能够走NPS灰度
     */
    private val npsGrey: Boolean by lazy {
        // Read once on the first call of either getter, inside its IO block, then cached for this
        // ViewModel's lifetime.
        HitchConfigCenter.isNpsGrey()
    }

    // 总开关 && 地图高度开关
    suspend fun getMapHeightSwitch(): Boolean {
        return withContext(Dispatchers.IO) {
            // When npsGrey is false, && skips the feature switch and returns false.
            npsGrey && HitchConfigCenter.isMapHeightSwitchOn()
        }
    }

    // 总开关 && 新反馈UI开关
    suspend fun getNewFeedbackUi(): Boolean {
        return withContext(Dispatchers.IO) {
            npsGrey && HitchConfigCenter.isNewFeedbackUiOn()
        }
    }
}
