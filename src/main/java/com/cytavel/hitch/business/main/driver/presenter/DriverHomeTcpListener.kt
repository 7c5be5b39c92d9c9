package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hlph.biz.tcp.TcpMessageAPI
import kotlinx.coroutines.launch

/**
 * 司机首页的业务推送监听：每条推送都在 presenter 的协程里重新拉取订单列表
 */
internal fun initTcpListener(
    coroutine: CoroutineSupport,
    presenter: HitchDriverSuccessPresenterImplV2
): (TcpMessageAPI.FinalMessageEvent) -> Unit = {
    coroutine.launch { presenter.loadMatchData() }
}
