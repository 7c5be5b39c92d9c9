package com.cytavel.userbundle.business.setting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Description : 获取我的个人信息
 */
@ActionValue("user.account.getInfo")
class UserInfoAction : BaseApiModel()
