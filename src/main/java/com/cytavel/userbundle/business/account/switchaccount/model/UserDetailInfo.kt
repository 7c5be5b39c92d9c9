package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

/** One remembered account: its last login answer and its "mine" page info. */
class UserDetailInfo(var loginInfo: LoginInfo?, var mineInfo: MineInfo?)
