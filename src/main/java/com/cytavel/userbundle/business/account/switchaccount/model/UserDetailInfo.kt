package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

/**
 * One remembered account: its last login answer and its "mine" page info. The defaults give the
 * no-argument constructor that reading the stored JSON back needs.
 */
class UserDetailInfo(var loginInfo: LoginInfo? = null, var mineInfo: MineInfo? = null)
