package com.cytavel.hitch.config

/**
 * description : 我的模块路径配置
 */
object HitchUserPathConfig {
    /**
     * 设置
     */
    const val SETTING_PATH = "/hitch/setting"

    /**
     * 我的优惠券
     */
    const val COUPON_PATH = "/hitch/my/coupon"

    /**
     * 注销账号选择
     */
    const val DELETE_ACCOUNT_SELECT_PATH = "/hitch/user_list/delete_account_select"
}
