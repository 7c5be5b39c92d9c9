/*
 * Error handler for a network request; it ignores every throwable.
 */
package com.cytavel.hitch.business.main.driver.v2.viewmodel

/**
 * 不处理：网络请求出错处理
 */
internal object GetMatchDataNumErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
