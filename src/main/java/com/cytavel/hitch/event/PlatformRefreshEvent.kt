package com.cytavel.hitch.event

/**
 * @description 平台刷新事件
 */
class PlatformRefreshEvent
