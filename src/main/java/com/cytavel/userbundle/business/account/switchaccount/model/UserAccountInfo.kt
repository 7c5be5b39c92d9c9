package com.cytavel.userbundle.business.account.switchaccount.model

/** The remembered accounts, newest first, as LoginInfoListSave stores them. */
class UserAccountInfo {
    var loginInfoList: ArrayList<UserDetailInfo>? = null
}
