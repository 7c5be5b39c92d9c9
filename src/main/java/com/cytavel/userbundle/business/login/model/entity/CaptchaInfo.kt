package com.cytavel.userbundle.business.login.model.entity

/** The answer to a code request: whether the code went out. */
class CaptchaInfo {
    var isOk: Boolean = false
}
