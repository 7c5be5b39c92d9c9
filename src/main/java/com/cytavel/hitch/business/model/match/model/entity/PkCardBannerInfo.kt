package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.vehicle.ui.magicbanner.model.DslData
import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * PK 卡片横幅：DSL 页面地址和它的数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PkCardBannerInfo : Serializable {
    var dslUrl: String? = null
    var dslData: DslData? = null
}
