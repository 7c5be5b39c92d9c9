package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 保存位置上报频次配置
 */
suspend fun loadLocationReportFrequencyConfig(
    it: HiResponse<HitchLocationReportFrequencyConfigInfo>
): SPHandle = (HitchSPConfig.defaultSpHandle()).putString(HitchSPConfig.locationReportFrequencyConfigKey(), JsonWrapper.toJson(it.data) ?: "")
