package com.cytavel.hitch.event

/**
 * 更换推荐拼友事件
 */
class ChangeRecommendPaxEvent
