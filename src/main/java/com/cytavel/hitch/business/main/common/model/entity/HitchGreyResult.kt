package com.cytavel.hitch.business.main.common.model.entity

/**
 * 灰度请求的
 */
class HitchGreyResult : ArrayList<HitchGreyEntity>()
