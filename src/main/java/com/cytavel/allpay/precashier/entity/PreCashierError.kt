/*
 * Fixed pre-cashier failure codes, each paired with a message shown in Chinese.
 */
package com.cytavel.allpay.precashier.entity

enum class PreCashierError(val errorCode: Int, val errorMsg: String) {

    NOT_LOGIN(103, "用户未登录"),

    UNKNOWN(1000, "加载失败"),

    LOAD_CHANNEL_FAILED(1001, "渠道加载失败"),

    DSL_LOAD_FAILED(1002, "视图加载失败"),
}
