package com.cytavel.userbundle.config

/**
 * 用户模块路由路径
 */
object UserPathConfig {
    //账号列表页路由路径
    const val userListPath: String = "/user_list"

    //注销账号-账号选择页
    const val deleteAccountSelectPath: String = "/user_list/delete_account_select"

    //注销账号-在线账号-注销规则页
    const val deleteAccountRulePath: String = "/user_list/delete_account_rule"

    //注销账号-离线账号-注销规则页
    const val deleteOfflineAccountRulePath: String = "/user_list/delete_offline_account_rule"

    //实名认证结果
    const val certificateResultPath: String = "/user_bundle/business/certificate_result"
}
