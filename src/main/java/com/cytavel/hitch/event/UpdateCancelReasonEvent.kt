package com.cytavel.hitch.event

/**
 *
 *@description 更新取消原因
 */
class UpdateCancelReasonEvent(val paxOrderGuid: String,val userType: Int)
