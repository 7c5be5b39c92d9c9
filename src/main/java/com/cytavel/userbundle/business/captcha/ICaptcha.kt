package com.cytavel.userbundle.business.captcha

/**
 * The SMS captcha flow of the login and phone screens. View is the screen that shows it; the
 * screens' presenter Views extend it.
 */
interface ICaptcha {
    interface View
}
