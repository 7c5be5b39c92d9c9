package com.cytavel.hitch.business.config

import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.hitch.business.model.model.entity.CityListResult
import com.cytavel.publicbundle.utils.JsonUtils

/** Saves the express open cities into HitchSp.expressSp. */
object ExpressSpRepo {
    /** Builds the express SP proxy ahead of the save. */
    fun prepare() {
        HitchSp.expressSp
    }

    fun saveStartCities(data: CityListResult?) {
        data ?: return
        HitchSp.expressSp.openCities = JsonUtils.toJson(data.openCities)
    }
}

/** Saves the location report frequency config where HitchLocationReportManager reads it. */
object LocationReportSpRepo {
    fun saveFrequencyConfig(data: HitchLocationReportFrequencyConfigInfo?) {
        HitchSPConfig.defaultSpHandle().putString(HitchSPConfig.locationReportFrequencyConfigKey(), JsonUtils.toJson(data) ?: "")
    }
}
