/*
 * Reads the electric scan rule version from the main config and hands it to the charge QR scan
 * service, which may receive null.
 */
package com.cytavel.hitch

import android.app.Application
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.wmrouter.HitchDriverLifeChargeQrCodeScanResultService

internal suspend fun Application.checkElectricScanRuleByCdnVersion() {
    val electricScanRuleVersion = MainConfigMgr.fetchMainConfig(this)?.electricScanRuleVersion
    HitchDriverLifeChargeQrCodeScanResultService.updateElectricScanRule(this, electricScanRuleVersion)
}
