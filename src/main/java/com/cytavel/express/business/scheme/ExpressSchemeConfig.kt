/*
 * Defines the extra scheme path strings that ExpressSchemeActivity.resolveIntent matches for
 * sender detail, sender match and third-party pages.
 */
package com.cytavel.express.business.scheme

import com.cytavel.bundlelibrary.scheme.SchemeConfig

class ExpressSchemeConfig : SchemeConfig() {

    companion object {
        //Scheme扩展, sender跳转详情页面
        const val senderDetailPath: String = "/express_sender_detail"
        //Scheme扩展, sender跳转匹配页面
        const val senderMatchPath: String = "/express_sender_match"
        //Scheme扩展, 第三方跳转
        const val thirdPageHomePath: String = "/express_third_pageHome"
    }
}
