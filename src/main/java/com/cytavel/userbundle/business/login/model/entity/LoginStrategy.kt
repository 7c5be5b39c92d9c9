/*
 * Enumerates the login strategies that a login flow can select.
 */
package com.cytavel.userbundle.business.login.model.entity

/**
 * 登录策略
 */
enum class LoginStrategy {
    DEFAULT,
    NORMAL,
    QUICK,
    ALI,
    WE_CHAT,
    EXTERNAL_AUTH,
    DEVICE_LOGIN,
    PREFERENCE
}
