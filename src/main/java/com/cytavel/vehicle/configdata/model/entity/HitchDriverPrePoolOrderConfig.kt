package com.cytavel.vehicle.configdata.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机顺路拼单配置（MainConfigInfo.hitchDriverPrePoolorderConfig），按页面取：
 * "1" 再次拼单页，"2" 司机匹配页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPrePoolOrderConfig : Serializable {
    var pageConfigs: Map<String, PageConfig>? = null

    fun getPageConfig(page: String): PageConfig? = pageConfigs?.get(page)

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PageConfig : Serializable {
        // 快捷筛选标题
        var quickFilterTitle: RichTextEntity? = null
    }
}
