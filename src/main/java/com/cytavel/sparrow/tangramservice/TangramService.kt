package com.cytavel.sparrow.tangramservice

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.tangram.ISparrowTangramService

/** The Flutter pages' A/B and grey-release switches, read from the config centre's tweaks. */
@SparrowService("tangram")
class TangramService : BaseSparrowService(), ISparrowTangramService {

    override fun getGrayReleaseIsEnable(testName: String, serviceEntity: ServiceEntity?): Boolean =
        ConfigCenterManager.getInstance().getGreyTweaks().getBooleanTweak(testName, false).getValue()

    override fun getABTestValue(testName: String, defaultValue: String, serviceEntity: ServiceEntity?): String =
        ConfigCenterManager.getInstance().getAbTweaks().getStringTweak(testName, defaultValue).getValue()

    override fun getABTestIsEnable(testName: String, serviceEntity: ServiceEntity?): Boolean =
        ConfigCenterManager.getInstance().getAbTweaks().getCachedBooleanTweak(testName, false).getValue()
}
