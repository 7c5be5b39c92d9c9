/*
 * Writes the given alert id, null included, unchanged through putString under the fatigue-driving
 * alert id key.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.config.HitchSPConfig
/**
 * 保存疲劳驾驶判定的alertID
 * @param fatigueStatusKey String?
 */
fun HitchDriverMapOrderDetailFragment.saveFatigueDrivingAlertId(fatigueStatusKey: String?) {
    HitchSPConfig.getDefaultSpHandle().putString(HitchSPConfig.getFatigueDrivingAlertIdKey(), fatigueStatusKey)
}
