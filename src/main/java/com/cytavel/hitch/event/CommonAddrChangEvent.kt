package com.cytavel.hitch.event

/**
 * @Description 常用地址 发生改变，通知
 */
class CommonAddrChangEvent
