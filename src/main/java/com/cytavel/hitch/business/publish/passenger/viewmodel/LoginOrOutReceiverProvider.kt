package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

/**
 * 创建登录/登出广播接收器。
 */
private val loginOrOutReceiverProvider: () -> LoginOrOutReceiver = { LoginOrOutReceiver() }
