/*
 * Serves the express configuration from a JSON copy kept in ExpressSp, and replaces that copy when
 * refreshConfig gets a successful remote response with data. Every getter below parses the stored
 * JSON again on each access, so values change right after a refresh with no in-memory cache. When
 * parsing yields null, a default ConfigInfo is used. A failed or empty refresh keeps the previous
 * copy.
 */
package com.cytavel.express.repo

import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.ConfigInfo
import com.cytavel.express.repo.deliver.model.ConfigInfoReq
import com.cytavel.express.repo.deliver.model.DeliverInsuranceInfoDto
import com.cytavel.express.repo.deliver.model.DeliverPreOrderConfigInfo
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.express.repo.deliver.model.PayTitleConfig
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.express.repo.sp.ExpressSp
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * config
 *
 */
internal object ConfigRepo {

    /**
     * Parsed on every read, so repeated getters in one code path each pay a parse and may see
     * different snapshots if a refresh lands between them.
     */
    private val config: ConfigInfo
        get() = JsonUtils.fromJson<ConfigInfo>(ExpressSp.expressConfig, ConfigInfo::class.java)
            ?: ConfigInfo()

    /**
     * Null for a failed response, or for a successful one that carries no data.
     */
    private suspend fun getConfigFromRemote(): ConfigInfo? {
        val res = DeliverRepo.getConfigInfo(ConfigInfoReq())
        return if (res.isSuccess) res.data else null
    }

    /**
     * Writes only when remote config arrives; on failure nothing is written, so the older stored
     * config stays in use.
     */
    suspend fun refreshConfig() {
        getConfigFromRemote()
            ?.let {
                ExpressSp.expressConfig = JsonUtils.toJson(it)
            }
    }

    val deliverHeaderPhoto2: String
        get() = config.deliverHeaderPhoto

    val deliverPreOrderConfigInfo2: DeliverPreOrderConfigInfo
        get() = config.deliverPreOrderConfigInfo

    val deliverTabText2: String
        get() = config.deliverTabText

    val unInsuredServiceText2: String
        get() = config.unInsuredServiceText

    /**
     * Reaches into the nested insurance info, the same object that deliverInsuranceInfoDto2
     * returns.
     */
    val insuranceSubtitle2: String
        get() = config.deliverInsuranceInfoDto.insuranceSubtitle

    val deliverInsuranceInfoDto2: DeliverInsuranceInfoDto
        get() = config.deliverInsuranceInfoDto

    val distanceLimit2: Int
        get() = config.distanceLimit

    val deliverInstantOrderSwitch2: Boolean
        get() = config.deliverInstantOrderSwitch

    val driverArriveMetre2: Int
        get() = config.driverArriveMetre

    val leaveWordText2: String
        get() = config.leaveWordText

    /* 是否是快运物流新流程填写信息首页*/
    val newDeliveryPage: Boolean
        get() = config.greyResult?.newDeliveryPage ?: false

    val driverChooseTimeTips2: String
        get() = config.driverChooseTimeTips

    val startAddressTips2: String
        get() = config.startAddressTips

    val endAddressTips2: String
        get() = config.endAddressTips

    val photoTips2: String
        get() = config.photoTips

    val goodsTips2: String
        get() = config.goodsTips

    val driverPhoto2: String
        get() = config.driverPhoto

    val superGoodsDriverPhoto2: String
        get() = config.superGoodsDriverPhoto

    val poolPreJourneyUISwitch2: Boolean
        get() = config.poolPreJourneyUISwitch

    /**
     * The list comes from a new parse on each access, so keep it in a local value when iterating
     * it repeatedly.
     */
    val externalAccessConfig2: List<ExternalAccessConfig>
        get() = config.externalAccessConfig

    val deliverPageHomePhoto2: String
        get() = config.deliverPageHomePhoto

    val deliverPageHomePhotoV22: String
        get() = config.deliverPageHomePhotoV2

    val showDynamic2: Boolean
        get() = config.showDynamic

    val autoPlay2: Boolean
        get() = config.autoPlay

    val widthHeightRate2: String
        get() = config.widthHeightRate

    val hitchDeliverPageHomePhoto2: String
        get() = config.hitchDeliverPageHomePhoto

    val deliverPageHomeUrl2: String
        get() = config.deliverPageHomeUrl

    val deliverPageHomeUrlV22: String
        get() = config.deliverPageHomeUrlV2

    val hitchDeliverPageHomeUrl2: String
        get() = config.hitchDeliverPageHomeUrl

    val deliverSlogan2: String
        get() = config.deliverSlogan

    val basePhoto2: String
        get() = config.basePhoto

    val insureSwitch2: Boolean
        get() = config.insureSwitch

    val textCollection2: TextCollection
        get() = config.textCollection

    val maxInsureLimit2: Int
        get() = config.maxInsureLimit

    /**
     * Nullable, unlike most getters here, so callers must handle a missing title config.
     */
    val titleConfig2: PayTitleConfig?
        get() = config.titleConfig

    /**
     * When nothing is stored, this returns whatever value a default ConfigInfo holds.
     */
    val payLimit2: Int
        get() = config.payLimit

    /* 是否开启新首页样式*/
    val deliverNewHomeSwitch2: Boolean
        get() = config.deliverNewHomeSwitch

}
