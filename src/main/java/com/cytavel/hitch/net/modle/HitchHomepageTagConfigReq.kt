package com.cytavel.hitch.net.modle

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * desc   : 获取首页标签配置
 */
@ActionValue("hitch.app.home.page.config")
class HitchHomepageTagConfigReq  : BaseApiModel(){
}
