package com.cytavel.hitch.business.model.model

/**
 * 发布完成
 */
class HitchPaxPublishFinishedEvent
